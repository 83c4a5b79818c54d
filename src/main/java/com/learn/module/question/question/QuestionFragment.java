/*
 * Shows one question page. lazyLoad looks up the question in Realm by id and, if it is not there,
 * posts for it over the network and stores a copy. It then renders the numbered body with a type
 * icon and fills the option list. loadRecord finds or creates this user's answer record for the
 * question, group and major, refills the items list the adapter draws, and gives the record to
 * both the host activity and the adapter. Adapter callbacks and host calls to showAnswer or
 * toggleAnswerShown drive grading, and the activity must implement QuestionHostCallback because
 * getActivity() is cast to it.
 */
package com.learn.module.question.question;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.base.BaseLazyFragment;
import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.AttachmentBean;
import com.renvenia.lib.common.bean.Explain;
import com.renvenia.lib.common.bean.OptionModule;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.question.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.view.shadow.ShadowDrawable;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseLazyFragment {

  @BindView(R.id.question_body_tv) TextView mBodyTv;
  @BindView(R.id.question_rv) RecyclerView mRv;
  @BindView(R.id.question_loadingView) LoadingView mLoadingView;

  /**
   * These ids and the page index come from the arguments set by newInstance; without arguments
   * they stay 0.
   */
  private long questionId;
  private long majorId;
  private long questionGroupId;
  private int questionPosition;
  /**
   * Set by loadLocal or by the network path before loadRecord runs, because createRecord and the
   * option builder read it.
   */
  private QuestionBean question;
  private QuestionAdapter adapter;
  private QuestionRecord record;
  /**
   * This same list object is passed to the adapter; createRecord and rebuildItems clear and refill
   * it in place, and loadRecord then calls notifyDataSetChanged.
   */
  private List<MultiItemEntity> items = new ArrayList<>();
  /**
   * Opened in initView and closed in onDestroy; every query and the copy transaction in this class
   * use it.
   */
  private Realm realm;

  /**
   * It returns false until initRecycler has created the adapter.
   */
  public boolean isAnswerShown() {
    if (adapter != null) {
      return adapter.isAnswerShown();
    }
    return false;
  }

  public static QuestionFragment newInstance(long majorId, long questionId, long questionGroupId,
    int questionPosition) {
    QuestionFragment fragment = new QuestionFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("majorId", majorId);
    bundle.putLong("questionId", questionId);
    bundle.putLong("questionGroupId", questionGroupId);
    bundle.putInt("questionPosition", questionPosition);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_question;
  }

  /**
   * The adapter is created here because loadRecord, showAnswer and the toggle methods later call
   * into it.
   */
  @Override public void initView() {
    readArguments();
    initRealm();
    setupStyles();
    initRecycler();
  }

  private void setupStyles() {
    int shadowRadius = (int) getResources().getDimension(R.dimen.common_dp_5);
    final int solidColor = Color.parseColor("#FFFFFF");
    final int shadowColor = Color.parseColor("#264569ff");
    ShadowDrawable.setShadowDrawable(mBodyTv, solidColor, shadowRadius, shadowColor, shadowRadius, 0, 0);
    ShadowDrawable.setShadowDrawable(mRv, solidColor, shadowRadius, shadowColor, shadowRadius, 0, 0);
  }

  private void initRealm() {
    realm = Realm.getDefaultInstance();
  }

  private void initRecycler() {
    final LinearLayoutManager manager =
      new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mRv.setLayoutManager(manager);
    adapter = new QuestionAdapter(items);
    mRv.setAdapter(adapter);
    // noAnswer is forwarded unchanged as the host's showNextOrSubmit flag.
    adapter.setCallback(new OptionAdapterCallback() {

      @Override public void onSelectChanged(boolean noAnswer) {
        ((QuestionHostCallback) getActivity()).showNextOrSubmit(noAnswer);
      }

      // A right answer moves the host to the next question. A wrong or revealed answer sets
      // showNextOrSubmit(true) and marks the answer as shown.
      @Override public void onGraded(boolean correct) {
        if (correct) {
          ((QuestionHostCallback) getActivity()).goToNextQuestion();
        } else {
          ((QuestionHostCallback) getActivity()).showNextOrSubmit(true);
          ((QuestionHostCallback) getActivity()).setAnswerShown(true);
        }
      }
    });
    // Retry goes straight to the network and skips the Realm lookup.
    mLoadingView.setOnRetryClickListener(() -> retryLoad());
  }

  private void retryLoad() {
    loadFromNetwork();
  }

  private void loadFromNetwork() {
    PostRequest<HttpResult<QuestionBean>> request =
      OkGo.<HttpResult<QuestionBean>>post(ApiUrls.examItemDetail).params("id", questionId);
    // The empty body makes an anonymous subclass, which keeps the HttpResult<QuestionBean> type
    // argument available at runtime through its generic superclass.
    request.converter(new JsonResponseConverter<HttpResult<QuestionBean>>() {
    });
    // The request runs on the io scheduler, map unwraps the data field, and results arrive on the
    // main thread. If data is null, RxJava 2 rejects the null from map with a
    // NullPointerException, which leads to onError and the retryable error view.
    request.adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<QuestionBean>>()).subscribeOn(Schedulers.io()).map(new Function<HttpResult<QuestionBean>, QuestionBean>() {
      public QuestionBean apply(HttpResult<QuestionBean> data) throws Exception {
        return extractQuestion(data);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QuestionBean>() {
      @Override public void onComplete() {

      }

      @Override public void onError(Throwable e) {
        mLoadingView.showError();
      }

      @Override public void onNext(final QuestionBean bean) {
        showQuestion(bean);
      }

      @Override public void onSubscribe(Disposable d) {
        addDisposable(d);
      }

      private void showQuestion(QuestionBean bean) {
        mLoadingView.hideAll();
        // fillExplain runs before the Realm copy so the stored question already holds its Explain.
        // The managed object that copyToRealm returns is discarded, so question keeps the bean
        // from the response.
        question = QuestionModuleBuilder.fillExplain(bean);
        // keep a local copy of the question
        realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealm(question));
        loadRecord();
        String body = bean.getBody();
        int type = bean.getType();
        showBody(body, type);
      }
    });
  }

  private static QuestionBean extractQuestion(HttpResult<QuestionBean> data) {
    return data.data;
  }

  private void showBody(String body, int type) {
    // For example, position 0 and body "Q" give "x  1.Q". The leading x is only a placeholder for
    // the icon span.
    String questionBody = "x  " + (questionPosition + 1) + "." + body;

    Drawable drawable;
    // Type 1 to 4 each pick their own icon drawable; any other type falls back to the free-answer
    // icon.
    if (type == 1) {
      drawable = ContextCompat.getDrawable(getActivity(),
        R.drawable.question_single_choice_icon);
    } else if (type == 2) {
      drawable = ContextCompat.getDrawable(getActivity(),
        R.drawable.question_multiple_choice_icon);
    } else if (type == 3) {
      drawable =
        ContextCompat.getDrawable(getActivity(), R.drawable.question_judge_icon);
    } else if (type == 4) {
      drawable =
        ContextCompat.getDrawable(getActivity(), R.drawable.question_fill_icon);
    } else {
      drawable =
        ContextCompat.getDrawable(getActivity(), R.drawable.question_free_icon);
    }
    // ImageSpan draws using the drawable's bounds, so they are set to its intrinsic size first.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    ImageSpan span = new ImageSpan(drawable);
    SpannableString builder = new SpannableString(questionBody);
    builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    int color = ContextCompat.getColor(getActivity(), R.color.common_theme_color);
    // The colour covers indices 3 and 4. At position 0 that is "1." in "x  1.Q"; at position 9 it
    // is "10", and the dot stays uncoloured.
    builder.setSpan(new ForegroundColorSpan(color), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    mBodyTv.setText(builder);
    // This lets a long body scroll inside the TextView.
    mBodyTv.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      questionId = arguments.getLong("questionId");
      questionGroupId = arguments.getLong("questionGroupId");
      majorId = arguments.getLong("majorId");
      questionPosition = arguments.getInt("questionPosition");
    }
  }

  /**
   * Starts the load when the page is first shown. The local copy is tried first.
   */
  @Override public void lazyLoad() {
    loadLocal();
  }

  private void loadRecord() {
    // The query needs all four keys to match: the stored user id, this question, group and major.
    long userId = SpUtils.getInstance().getLong("user_id");
    RealmResults<QuestionRecord> all = realm.where(QuestionRecord.class)
      .beginGroup()
      .equalTo("userId", userId)
      .and()
      .equalTo("questionId", questionId)
      .and()
      .equalTo("questionGroupId", questionGroupId)
      .and()
      .equalTo("majorId", majorId)
      .endGroup()
      .findAll();
    // With no match a blank record is built; otherwise the first match's copy() is used and the
    // items are rebuilt to restore its answers.
    if (all.isEmpty()) {
      createRecord();
    } else {
      record = all.get(0).copy();
      rebuildItems();
    }
    ((QuestionHostCallback) getActivity()).updateRecord(questionPosition, record);
    // The host and the adapter receive the same record object, then the list is redrawn with the
    // refilled items.
    adapter.setRecord(record);
    adapter.setQuestion(question);
    adapter.notifyDataSetChanged();
  }

  private void createRecord() {
    // clear options
    items.clear();

    record = new QuestionRecord();
    // The record id is the current time in milliseconds, and questionId comes from the loaded
    // question, not from the argument.
    record.setId(System.currentTimeMillis());
    record.setQuestionGroupId(questionGroupId);
    record.setQuestionId(question.getId());
    record.setMajorId(majorId);
    long userId = SpUtils.getInstance().getLong("user_id");
    record.setUserId(userId);
    RealmList<AnswerBean> user_answers = new RealmList<>();
    int type = question.getType();
    record.setType(type);
    // Fill questions get one empty answer slot per expected answer; for example, 3 answers give 3
    // slots. Free questions get one slot, and choice types start with an empty list.
    if (type == 4) {
      RealmList<AnswerBean> answer = question.getAnswers();
      int answerCount = answer != null ? answer.size() : 0;
      for (int i = 0; i < answerCount; i++) {
        user_answers.add(new AnswerBean());
      }
    } else if (type == 5) {
      user_answers.add(new AnswerBean());
    }
    record.setUserAnswers(user_answers);

    RealmList<AttachmentBean> attachments = question.getAttachments();
    if (attachments != null) {
      items.addAll(attachments);
    }
    // add options
    List<OptionModule> optionModules = QuestionModuleBuilder.buildOptionModules(question, record);
    items.addAll(optionModules);
    // Unlike rebuildItems, this path adds the explain module without a null check.
    Explain explainModule = question.getExplainModule();
    items.add(explainModule);
  }

  private void loadLocal() {
    // A question stored earlier, for example by a previous network load, is shown straight away
    // and no request is made.
    final QuestionBean bean = realm.where(QuestionBean.class)
      .equalTo("id", questionId)
      .findFirst();
    if (bean == null) {
      loadFromNetwork();
    } else {
      mLoadingView.hideAll();
      question = bean;
      String body = question.getBody();
      int type = question.getType();
      showBody(body, type);
      loadRecord();
    }
  }

  /**
   * Rebuilds the items in the same order as createRecord: attachments, then options with answers
   * restored from the record, then the explain module if present.
   */
  private void rebuildItems() {
    if (record == null) {
      return;
    }
    // clear options
    items.clear();

    RealmList<AttachmentBean> attachments = question.getAttachments();
    if (attachments != null) {
      items.addAll(attachments);
    }
    // add options
    List<OptionModule> optionModules = QuestionModuleBuilder.buildOptionModules(question, record);
    items.addAll(optionModules);
    Explain explainModule = question.getExplainModule();
    if (explainModule != null) {
      items.add(explainModule);
    }
  }

  /**
   * Closes the Realm instance opened in initRealm and releases the adapter.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (realm != null) {
      realm.close();
    }
    if (adapter != null) {
      adapter.release();
    }
  }

  /**
   * A second call restores the previous state.
   */
  public void toggleAnswerShown() {
    if (adapter != null) {
      adapter.toggleAnswerShown();
    }
  }

  /**
   * Does nothing until both the question and the record are loaded. Only types 2, 4 and 5 have an
   * action here, so types 1 and 3 are left unchanged.
   */
  public void showAnswer() {
    if (record == null) {
      return;
    }
    if (question == null) {
      return;
    }
    int type = question.getType();
    if (type == 2) {
      adapter.submitChoices();
    } else if (type == 4) {
      adapter.submitFillAnswers();
    } else if (type == 5) {
      adapter.revealAnswers();
    }
  }

  public void refreshAdapter() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
}
