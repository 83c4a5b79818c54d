/*
 * Drives one question page in a RecyclerView whose list mixes image attachments (type 0), choice
 * options (types 1 to 3), fill blanks (type 4), a free-text box (type 5) and the explanation panel
 * (type 6), each drawn by bindItem. Input flows from click handlers and text watchers into the
 * OptionModule items and the shared QuestionRecord. The record's state, commit and show-answer
 * flags then decide how rows render. Grading (a single-choice tap, submitChoices,
 * submitFillAnswers) or revealAnswers sets the record state, may update the Mistake table in
 * Realm, reports through the callback and refreshes the affected rows with payload 1 so only
 * state-dependent parts rebind. setRecord and setQuestion must be called before input or grading,
 * and release closes the Realm the constructor opened.
 */
package com.learn.module.question.question;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.AttachmentBean;
import com.renvenia.lib.common.bean.Explain;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.OptionModule;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.glide.GlideApp;
import com.renvenia.lib.common.utils.SpUtils;
import com.learn.module.question.R;

import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the click listener itself so one instance serves every choice row; the tapped option
 * is found from the view's tag.
 */
public class QuestionAdapter extends BaseMultiItemQuickAdapter implements View.OnClickListener {
    /**
     * Receives onSelectChanged with true while nothing is chosen or entered, and onGraded after
     * each grading; may be null, and every call site checks for that.
     */
    private OptionAdapterCallback callback;
    /**
     * Opened in the constructor, used for Mistake queries and for sorting the question's answer
     * list, and closed only by release.
     */
    private final Realm realm;
    /**
     * Shared answer state for this question. Rendering and input tolerate null here, but grading
     * does not, because syncMistake reads it directly.
     */
    private QuestionRecord questionRecord;
    /**
     * Supplies the question type used by onClick and the expected answers used by
     * submitFillAnswers, so it must be set before either runs.
     */
    private QuestionBean questionBean;

    /**
     * Without a record the explanation panel counts as hidden.
     */
    public boolean isAnswerShown() {
        if (questionRecord == null) return false;
        return questionRecord.isShowAnswer();
    }

    /**
     * Flips the show-answer flag and rebinds only the last row with payload 1, which relies on the
     * Explain item being last; lists of one item or fewer are ignored.
     */
    public void toggleAnswerShown() {
        if (mData == null || mData.size() <= 1) {
            return;
        }
        int index = mData.size() - 1;
        if (questionRecord != null) {
            boolean showAnswer = questionRecord.isShowAnswer();
            questionRecord.setShowAnswer(!showAnswer);
        }
        // Even without a record the last row is refreshed, and it then reads a hidden panel.
        notifyItemChanged(index, 1);
    }

    public QuestionAdapter(List data) {
        super(data);

        // Types 1 to 3 share one layout and differ only in how a tap is graded (see onClick).
        addItemType(0, R.layout.image_question_rv_item);
        addItemType(1, R.layout.choice_question_rv_item);
        addItemType(2, R.layout.choice_question_rv_item);
        addItemType(3, R.layout.choice_question_rv_item);
        addItemType(4, R.layout.fill_question_rv_item);
        addItemType(5, R.layout.free_question_rv_item);
        addItemType(6, R.layout.answer_question_rv_item);

        // Each adapter opens its own Realm instance, so release must be called to close it.
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void convert(final BaseViewHolder helper, Object item) {
        bindItem(helper, (MultiItemEntity) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        BaseViewHolder helper = (BaseViewHolder) holder;
        bindItemPayload(helper, position, payloads);
    }

    public void setCallback(OptionAdapterCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    protected void bindItem(final BaseViewHolder helper, final MultiItemEntity item) {
        int itemType = item.getItemType();
        boolean enabled = false;
        int result = 0;
        if (questionRecord != null) {
            result = questionRecord.getState();
            enabled = questionRecord.isCommit();
        }
        // 状态: 0 为未作答, 1 为正确, 2 为错误, 3 为查看答案
        if (!enabled) {
            // A non-zero state locks the question even when the commit flag is false.
            if (result != 0) {
                enabled = true;
            }
        }
        switch (itemType) {
            case 0:
                AttachmentBean bean = (AttachmentBean) item;
                ImageView iv = helper.getView(R.id.image_question_rv_item_pic_iv);
                RequestOptions options = new RequestOptions().error(R.mipmap.question_body_error_icon);
                GlideApp.with(mContext).load(bean.getUrl()).apply(options).into(iv);
                ImageView divider = helper.getView(R.id.image_question_rv_item_divider_iv);
                // The divider after an image shows only when the next row is not another image: in
                // [image, image, option] the first image hides it and the second shows it. A
                // missing item (index -1) also hides it.
                int index = mData.indexOf(bean);
                if (index == mData.size() - 1 || index < 0) {
                    divider.setVisibility(View.GONE);
                } else {
                    MultiItemEntity entity = (MultiItemEntity) mData.get(index + 1);
                    divider.setVisibility(entity.getItemType() == 0 ? View.GONE : View.VISIBLE);
                }
                break;
            case 1:
            case 2:
            case 3:
                final OptionModule choice = (OptionModule) item;
                helper.setText(R.id.choice_rv_item_head_tv, choice.getOptionHeadText() + "")
                        .setText(R.id.choice_rv_item_content_tv, choice.getOptionText() + "");
                ImageView iv_right = helper.getView(R.id.choice_rv_item_right_iv);
                boolean rightOption = choice.isRightOption();
                // The right mark appears only once the question is locked, so an unanswered
                // question never shows which option is right.
                iv_right.setVisibility(enabled && rightOption ? View.VISIBLE : View.INVISIBLE);
                ConstraintLayout content_cl = helper.getView(R.id.choice_rv_item_cl);
                boolean isOptionSelect = choice.isOptionSelect();
                // Selected rows get a translucent tint and others white; bindItemPayload and
                // onClick use the same two colours, so all three must change together.
                content_cl.setBackgroundColor(Color.parseColor(isOptionSelect ? "#1A2E5AFF" : "#FFFFFFFF"));
                // The tag carries the option model so the shared onClick can tell which option was
                // tapped.
                content_cl.setTag(choice);
                // Only unlocked rows get the listener; once locked, taps are stopped by the state
                // check in onClick.
                if (!enabled) {
                    content_cl.setOnClickListener(this);
                }
                TextView head_tv = helper.getView(R.id.choice_rv_item_head_tv);
                head_tv.setSelected(isOptionSelect);

                break;
            case 4:
                final OptionModule fill = (OptionModule) item;
                String content = fill.getContentText();
                CustomEditText et = helper.getView(R.id.fill_question_rv_item_content_et);
                // The view may come from another blank: its old watcher goes before the text is set.
                et.removeAllWatchers();
                et.setText(TextUtils.isEmpty(content) ? "" : content);
                String headText = fill.getFillHeadText();
                helper.setText(R.id.fill_question_rv_item_head_tv, TextUtils.isEmpty(headText) ? "" : headText);
                // The input accepts typing only while the question is unlocked.
                et.setEnabled(!enabled);
                // The watcher of this bind. Each edit stores the text on the item and on the record.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String input = editable.toString();
                        fill.setContentText(input);
                        // The callback gets true while every option's content is empty, e.g. after
                        // the user clears the last blank.
                        boolean filled = hasFilledContent();
                        if (callback != null) {
                            callback.onSelectChanged(!filled);
                        }
                        // 获取原始下标
                        int first = 0;
                        // Blanks are counted from the first OptionModule so the position matches
                        // the index in the record's answers: in [image, blank, blank, explain] the
                        // second blank sits at 2, first is 1, so it writes answers[1].
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i) instanceof OptionModule) {
                                first = i;
                                break;
                            }
                        }
                        int position = mData.indexOf(item) - first;
                        if (questionRecord != null) {
                            RealmList<AnswerBean> answers = questionRecord.getUserAnswers();
                            // Out-of-range positions, including negative ones when the item is no
                            // longer in the list, are skipped; nothing is created here, so the
                            // record must already hold one AnswerBean per blank.
                            if (answers != null && answers.size() > position && position > -1) {
                                AnswerBean bean = answers.get(position);
                                if (bean != null) {
                                    bean.setValue(input);
                                }
                            }
                        }
                    }
                });
                break;
            case 5:
                final OptionModule free = (OptionModule) item;
                String freeContent = free.getContentText();
                CustomEditText freeEditText = helper.getView(R.id.free_question_rv_item_content_et);
                // As for blanks, the old watcher goes before setText, so restoring the stored text
                // cannot fire a watcher that writes into the item this view showed before.
                freeEditText.removeAllWatchers();
                freeEditText.setText(TextUtils.isEmpty(freeContent) ? "" : freeContent);
                freeEditText.setEnabled(!enabled);
                freeEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String input = editable.toString();
                        free.setContentText(input);
                        boolean filled = hasFilledContent();
                        if (callback != null) {
                            callback.onSelectChanged(!filled);
                        }
                        if (questionRecord != null) {
                            RealmList<AnswerBean> answers = questionRecord.getUserAnswers();
                            // The free-text answer always lives in the first AnswerBean; an empty
                            // or null list leaves the record unchanged.
                            if (answers != null && !answers.isEmpty()) {
                                AnswerBean bean = answers.get(0);
                                if (bean != null) {
                                    bean.setValue(input);
                                }
                            }
                        }
                    }
                });
                break;
            case 6:
                Explain explain = (Explain) item;
                String correctContent = explain.getCorrect();
                // The span covers the first 6 characters, which are the label (four characters, a
                // colon and a space), so only the label takes the theme colour.
                SpannableString span = new SpannableString("正确答案: " + correctContent);
                span.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_theme_color)),
                        0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.answer_question_rv_item_content_tv, span)
                        .setText(R.id.answer_question_rv_item_explain_tv, explain.getExplain() + "")
                        .setText(R.id.answer_question_rv_item_points_tv, explain.getPoints() + "")
                        .setText(R.id.answer_question_rv_item_sections_tv, explain.getSections() + "");
                LinearLayout ll = helper.getView(R.id.explain_rv_item_ll);
                // The texts are set whatever the flag, so showing or hiding the panel later needs
                // only a visibility change.
                boolean isShow = questionRecord != null ? questionRecord.isShowAnswer() : false;
                ll.setVisibility(isShow ? View.VISIBLE : View.GONE);
                break;
            default:
        }
    }

    /**
     * Returns true at the first OptionModule with non-empty content text; a null list or a list
     * without option rows gives false.
     */
    private boolean hasFilledContent() {
        if (mData == null) {
            return false;
        }
        for (Object obj : mData) {
            if (obj instanceof OptionModule) {
                String content = ((OptionModule) obj).getContentText();
                if (!TextUtils.isEmpty(content)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Partial bind for payload 1 after grading, revealing or toggling: it refreshes only the parts
     * that depend on state and leaves texts and images alone. Image rows (type 0) have no branch
     * here and keep what they show.
     */
    public void bindItemPayload(final BaseViewHolder helper, int position, List<Object> payloads) {
        final MultiItemEntity item = (MultiItemEntity) mData.get(position);
        if (payloads.isEmpty()) {
            bindItem(helper, item);
        } else {
            int itemType = item.getItemType();
            int result = 0;
            if (questionRecord != null) {
                result = questionRecord.getState();
            }
            // 状态: 0 为未作答, 1 为正确, 2 为错误, 3 为查看答案
            boolean enabled = result != 0;
            // Unlike bindItem, this flag ignores the commit flag. A graded or revealed question
            // (state 1 to 3) shows the right mark and disables the inputs, as their watchers go.
            switch (itemType) {
                case 1:
                case 2:
                case 3:
                    OptionModule choice = (OptionModule) item;
                    boolean isOptionSelect = choice.isOptionSelect();
                    ConstraintLayout content_cl = helper.getView(R.id.choice_rv_item_cl);
                    content_cl.setBackgroundColor(Color.parseColor(isOptionSelect ? "#1A2E5AFF" : "#FFFFFFFF"));
                    TextView head_tv = helper.getView(R.id.choice_rv_item_head_tv);
                    head_tv.setSelected(isOptionSelect);
                    ImageView iv_right = helper.getView(R.id.choice_rv_item_right_iv);
                    boolean rightOption = choice.isRightOption();
                    iv_right.setVisibility(enabled && rightOption ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 4:
                    CustomEditText et = helper.getView(R.id.fill_question_rv_item_content_et);
                    // Dropping the watcher stops later edits from reaching the model; only the
                    // next full bind adds a new one.
                    et.removeAllWatchers();
                    et.setEnabled(!enabled);
                    break;
                case 5:
                    CustomEditText freeEditText = helper.getView(R.id.free_question_rv_item_content_et);
                    freeEditText.removeAllWatchers();
                    freeEditText.setEnabled(!enabled);
                    break;
                case 6:
                    LinearLayout ll = helper.getView(R.id.explain_rv_item_ll);
                    boolean isShow = questionRecord != null ? questionRecord.isShowAnswer() : false;
                    // Any animation still attached to the panel is cleared before its visibility
                    // is set.
                    ll.clearAnimation();
                    ll.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    break;
                default:
            }
        }
    }

    @Override
    public void onClick(View v) {
        int result = 0;
        if (questionRecord != null) {
            result = questionRecord.getState();
        }
        // Clicks are dropped once the question is graded or revealed (state 1 to 3). The check is
        // repeated here because bindItem never removes a listener, so a recycled view can still
        // carry one from an earlier bind.
        boolean enabled = result != 0;
        if (enabled) return;
        // The tag was set in bindItem, and only choice rows use this listener, so the cast holds.
        OptionModule choice = (OptionModule) v.getTag();
        boolean isSelected = choice.isOptionSelect();
        choice.setOptionSelect(!isSelected);
        v.setBackgroundColor(Color.parseColor(isSelected ? "#FFFFFFFF" : "#1A2E5AFF"));
        TextView head = v.findViewById(R.id.choice_rv_item_head_tv);
        head.setSelected(!isSelected);

        // The question's type, not the row's item type, picks the path, so questionBean must be
        // set by now.
        int type = questionBean.getType();
        if (type == 1 || type == 3) {
            handleChoiceSelected(choice);

        } else {
            // For other types the callback gets true once no option remains selected.
            boolean selected = hasSelectedOption();
            if (callback != null) {
                callback.onSelectChanged(!selected);
            }
            // Without a record the selection lives only in the option models.
            if (questionRecord == null) return;
            RealmList<AnswerBean> answerBeanRealmList = questionRecord.getUserAnswers();
            if (answerBeanRealmList == null) {
                answerBeanRealmList = new RealmList<>();
                questionRecord.setUserAnswers(answerBeanRealmList);
            }
            // The answer list follows the selection: selecting adds an AnswerBean with the option
            // id, and deselecting removes the first one with that id. Tapping A, B, then A again
            // leaves only B.
            if (choice.isOptionSelect()) {
                addAnswer(choice.getOptionId(), answerBeanRealmList);
            } else {
                removeAnswer(choice.getOptionId(), answerBeanRealmList);
            }
        }
    }

    /**
     * Removes at most one match; the break right after the removal keeps the loop from going on
     * over the list it just changed.
     */
    private void removeAnswer(int optionId, RealmList<AnswerBean> answerBeanRealmList) {
        for (AnswerBean answer : answerBeanRealmList) {
            if (answer == null) continue;
            int id = answer.getId();
            if (id == optionId) {
                answerBeanRealmList.remove(answer);
                break;
            }
        }
    }

    /**
     * Appends a new AnswerBean holding only the option id, with no check for an existing entry
     * with the same id.
     */
    private void addAnswer(int optionId, RealmList<AnswerBean> answerBeanRealmList) {
        AnswerBean answer = new AnswerBean();
        answer.setId(optionId);
        answerBeanRealmList.add(answer);
    }

    /**
     * True if any OptionModule row is selected; a null list gives false.
     */
    private boolean hasSelectedOption() {
        if (mData == null) {
            return false;
        }
        for (Object obj : mData) {
            if (obj instanceof OptionModule) {
                boolean select = ((OptionModule) obj).isOptionSelect();
                if (select) return true;
            }
        }
        return false;
    }

    /**
     * Grades a single-choice tap at once: state 1 or 2, the answer list replaced by the one tapped
     * option, the Mistake table updated and the callback told. A right answer stops after that,
     * with no other rows refreshed.
     */
    private void handleChoiceSelected(OptionModule choice) {
        boolean isRightOption = choice.isRightOption();
        // 状态: 0 为未作答, 1 为正确, 2 为错误, 3 为查看答案
        if (questionRecord != null) {
            questionRecord.setState(isRightOption ? 1 : 2);
            RealmList<AnswerBean> answerBeanRealmList = questionRecord.getUserAnswers();
            if (answerBeanRealmList == null) {
                answerBeanRealmList = new RealmList<>();
                questionRecord.setUserAnswers(answerBeanRealmList);
            } else {
                answerBeanRealmList.clear();
            }
            AnswerBean object = new AnswerBean();
            object.setId(choice.getOptionId());
            answerBeanRealmList.add(object);
        }
        // syncMistake reads questionRecord directly, so this path needs a record even though the
        // block above allows none.
        syncMistake(isRightOption);

        if (callback != null) {
            callback.onGraded(isRightOption);
        }
        if (isRightOption) {
            return;
        }
        // A wrong answer opens the explanation unless it is already open.
        if (!isAnswerShown()) {
            toggleAnswerShown();
        }
        // first ends at the first option row and last at the last non-option row, so the range
        // covers the options before it. In [image, A, B, C, D, explain] first is 1, last is 5, and
        // a count of 4 rebinds rows 1 to 4, which now show the right mark.
        int first = -1;
        int last = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof OptionModule) {
                if (first == -1) first = i;
            } else {
                last = i;
            }
        }
        int count = last - first;
        notifyItemRangeChanged(first, count, 1);
    }

    /**
     * Keeps a Mistake row per question, user and major in step with the result, using only the
     * first match. With no match a right answer does nothing and a wrong one creates a row; with a
     * match, updateMistake decides. Each write runs in a Realm transaction.
     */
    private void syncMistake(boolean isSuccess) {
        long questionId = questionRecord.getQuestionId();
        long majorId = questionRecord.getMajorId();
        // The user id is read from SpUtils under "user_id" on every call, so a change of user
        // takes effect at once.
        long userId = SpUtils.getInstance().getLong("user_id");
        RealmResults<Mistake> mistakes = realm.where(Mistake.class).equalTo("questionId", questionId)
                .and().equalTo("userId", userId).and().equalTo("majorId", majorId).findAll();
        // The second argument, true, is the default passed to SpUtils for automatic removal.
        boolean autoDelete = SpUtils.getInstance().getBoolean("autoDeleteMistake", true);
        if (mistakes.isEmpty()) {
            if (isSuccess) return;
            realm.executeTransaction(realm1 -> createMistake(questionId, userId, majorId, realm1));
        } else {
            Mistake mistake = mistakes.first();
            realm.executeTransaction(realm1 -> updateMistake(isSuccess, autoDelete, mistake, questionId, userId, majorId, realm1));
        }
    }

    /**
     * The id is the current time in milliseconds and so also records when the mistake happened;
     * copyToRealmOrUpdate would overwrite a row that has the same id. It runs only inside the
     * transaction opened by syncMistake.
     */
    private static void createMistake(long questionId, long userId, long majorId, Realm realm1) {
        Mistake mistake = new Mistake();
        mistake.setId(System.currentTimeMillis());
        mistake.setQuestionId(questionId);
        mistake.setUserId(userId);
        mistake.setMajorId(majorId);
        realm1.copyToRealmOrUpdate(mistake);
    }

    /**
     * Runs inside syncMistake's transaction, which is what allows deleteFromRealm on the fetched
     * row. With automatic removal off, a right answer leaves the row as it is.
     */
    private static void updateMistake(boolean isSuccess, boolean autoDelete, Mistake mistake, long questionId, long userId, long majorId, Realm realm1) {
        // 答对且开启自动删除时删除错题; 答错时删除旧记录后重新新增, 使时间为最新
        if (isSuccess) {
            if (autoDelete) {
                mistake.deleteFromRealm();
            }
        } else {
            mistake.deleteFromRealm();
            Mistake mis = new Mistake();
            mis.setId(System.currentTimeMillis());
            mis.setQuestionId(questionId);
            mis.setUserId(userId);
            mis.setMajorId(majorId);
            realm1.copyToRealmOrUpdate(mis);
        }
    }

    /**
     * Grades a multiple-choice question as a whole: it is right only if every option's selection
     * equals its rightness. With right options A and C and only A selected, C mismatches and the
     * result is wrong. A list without options counts as right.
     */
    public void submitChoices() {
        List<Boolean> ifSuccess = new ArrayList<>();
        int first = -1;
        int last = -1;
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity entity = (MultiItemEntity) mData.get(i);
            if (entity instanceof OptionModule) {
                OptionModule option = (OptionModule) entity;
                ifSuccess.add(option.isOptionSelect() == option.isRightOption());

                // first and last bound the run of type 2 rows: first is set where the previous row
                // is not type 2, last where a next row exists and is not type 2. In [image, A, B,
                // C, explain] first is 1 and last 3, so a count of 3 rebinds rows 1 to 3.
                if (i == 0 || ((MultiItemEntity) mData.get(i - 1)).getItemType() != 2) {
                    first = i;
                }
                if (mData.size() > i + 1 && ((MultiItemEntity) mData.get(i + 1)).getItemType() != 2) {
                    last = i;
                }
            }
        }
        boolean success = true;
        for (Boolean flag : ifSuccess) {
            if (!flag) {
                success = false;
                break;
            }
        }
        // The state is set before the refresh so the partial bind sees a locked question and shows
        // the right marks.
        if (questionRecord != null) {
            questionRecord.setState(success ? 1 : 2);
        }
        syncMistake(success);
        if (callback != null) {
            callback.onGraded(success);
        }
        // The explanation opens only after a wrong answer and only if it is closed, since toggling
        // an open panel would close it.
        if (isAnswerShown() || success) {
        } else {
            toggleAnswerShown();
        }
        int count = last - first + 1;
        notifyItemRangeChanged(first, count, 1);
    }

    /**
     * Grades fill blanks by joining the expected values and the entered texts into one string each
     * and comparing them. It needs a record, and a question whose answers are set.
     */
    public void submitFillAnswers() {
        if (questionRecord == null) return;
        int first = -1;
        int last = -1;
        List<OptionModule> options = new ArrayList<>();
        // first and last are worked out over all rows: first ends at the last row whose
        // predecessor is not a blank, last at the last row followed by a non-blank. In [image,
        // blank, blank, explain] first is 1 and last 2, giving a count of 2.
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity entity = (MultiItemEntity) mData.get(i);
            if (entity instanceof OptionModule) {
                options.add((OptionModule) entity);
            }
            MultiItemEntity preEntity = (MultiItemEntity) mData.get(i != 0 ? i - 1 : 0);
            if (i != 0) {
                if (preEntity != null && preEntity.getItemType() != 4) {
                    first = i;
                }
            } else {
                first = 0;
            }
            MultiItemEntity nextEntity = (MultiItemEntity) mData.get(mData.size() > i + 1 ? i + 1 : i);
            if (mData.size() > i + 1 && nextEntity.getItemType() != 4) {
                last = i;
            }
        }
        boolean success = false;

        StringBuilder rightSb = new StringBuilder();
        // Answers sharing a non-zero id form a group whose values are ordered by AnswerBean's
        // compareTo before joining, and the loop then skips the rest of the group. This assumes
        // the answers of a group sit next to each other.
        RealmList<AnswerBean> answers = questionBean.getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            AnswerBean answer = answers.get(i);
            int sameCount = countSameAnswer(answers, answer);
            if (sameCount > 1) {
                // end is capped at the list size. For example, ids [5, 5, 7] give a count of 2 at
                // index 0, so indexes 0 and 1 are sorted and the loop resumes at 2.
                int end = i + sameCount > answers.size() ? answers.size() : i + sameCount;
                // Sorting a sublist writes into the managed Realm list, which is why it runs
                // inside a transaction.
                realm.beginTransaction();
                List<AnswerBean> subList = answers.subList(i, end);
                Collections.sort(subList);
                realm.commitTransaction();
                for (AnswerBean option : subList) {
                    rightSb.append(option.getValue());
                }
                i += sameCount - 1;
            } else {
                rightSb.append(answer.getValue());
            }
        }


        StringBuilder userSb = new StringBuilder();
        // When the counts match, each blank takes the id of the answer at the same position, so
        // the grouping below mirrors the expected side; otherwise the blanks keep their ids.
        if (options.size() == answers.size()) {
            for (int i = 0; i < options.size(); i++) {
                OptionModule module = options.get(i);
                AnswerBean bean = answers.get(i);
                module.setOptionId(bean.getId());
            }
        }
        // Entered texts are joined the same way, with groups sorted by OptionModule's compareTo
        // and no separators, so only the two joined strings are compared.
        for (int i = 0; i < options.size(); i++) {
            OptionModule option = options.get(i);
            int sameCount = countSameOption(options, option);
            if (sameCount > 1) {
                int end = i + sameCount > options.size() ? options.size() : i + sameCount;
                List<OptionModule> subList = options.subList(i, end);
                Collections.sort(subList);
                for (OptionModule module : subList) {
                    userSb.append(module.getContentText());
                }
                i += sameCount - 1;
            } else {
                userSb.append(option.getContentText());
            }
        }

        success = TextUtils.equals(userSb, rightSb);
        Log.e("userSb", "userSb" + userSb.toString());
        Log.e("rightSb", rightSb.toString());
        if (questionRecord != null) {
            questionRecord.setState(success ? 1 : 2);
        }
        if (callback != null) {
            callback.onGraded(success);
        }
        if (isAnswerShown() || success) {
        } else {
            toggleAnswerShown();
        }
        // Here the Mistake update comes after the callback and the panel toggle, unlike in the
        // other grading paths.
        syncMistake(success);
        int count = last - first + 1;
        notifyItemRangeChanged(first, count, 1);
    }

    /**
     * Counts options in the whole list that share this option's id; id 0 returns 0, so such blanks
     * are never grouped. For ids [3, 3, 0] it gives 2 for either 3 and 0 for the 0.
     */
    private int countSameOption(List<OptionModule> options, OptionModule option) {
        int optionId = option.getOptionId();
        if (optionId == 0) return 0;
        int result = 0;
        for (OptionModule child : options) {
            if (child.getOptionId() == optionId) {
                result++;
            }
        }
        return result;
    }

    /**
     * The same count for expected answers, where id 0 again means no group.
     */
    private int countSameAnswer(List<AnswerBean> answers, AnswerBean answer) {
        int optionId = answer.getId();
        if (optionId == 0) return 0;
        int result = 0;
        for (AnswerBean child : answers) {
            if (child.getId() == optionId) {
                result++;
            }
        }
        return result;
    }

    /**
     * Shows the answer without grading: it refreshes the option run, opens the explanation, sets
     * state 3 and reports onGraded(false). No Mistake row is written.
     */
    public void revealAnswers() {
        int first = -1;
        int last = -1;
        for (int i = 0; i < mData.size(); i++) {
            MultiItemEntity entity = (MultiItemEntity) mData.get(i);
            if (entity instanceof OptionModule) {
                // first and last bound the run of options whose neighbours have another item type;
                // in [image, A, B, C, explain] they are 1 and 3.
                MultiItemEntity preEntity = (MultiItemEntity) mData.get(i != 0 ? i - 1 : 0);
                if (i != 0) {
                    if (preEntity != null && preEntity.getItemType() != entity.getItemType()) {
                        first = i;
                    }
                } else {
                    first = 0;
                }
                MultiItemEntity nextEntity = (MultiItemEntity) mData.get(mData.size() > i + 1 ? i + 1 : i);
                if (mData.size() > i + 1 && nextEntity.getItemType() != entity.getItemType()) {
                    last = i;
                }
            }
        }
        int count = last - first + 1;
        // The refresh is requested before state 3 is set; RecyclerView rebinds on its next layout
        // pass, and by then the state below is in place.
        notifyItemRangeChanged(first, count, 1);
        if (!isAnswerShown()) {
            toggleAnswerShown();
        }
        if (questionRecord != null) {
            questionRecord.setState(3);
        }
        if (callback != null) {
            callback.onGraded(false);
        }
    }

    /**
     * The record is kept by reference, so every change made here lands on the caller's object.
     */
    public void setRecord(QuestionRecord record) {
        this.questionRecord = record;
    }


    /**
     * Closes the Realm opened in the constructor; after this, grading would query a closed
     * instance, so call it only when the adapter is done.
     */
    public void release() {
        if (realm != null) {
            realm.close();
        }
    }

    public void setQuestion(QuestionBean question) {
        this.questionBean = question;
    }
}
