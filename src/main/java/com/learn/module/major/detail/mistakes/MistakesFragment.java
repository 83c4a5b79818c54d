/*
 * Shows one major's wrong-answer questions, grouped into an aggregate "all" row followed by one
 * row per section. Each time the fragment resumes or becomes visible, loadMistakes fetches the
 * mistake ids from the server and replaces the local Realm Mistake rows for this user and major.
 * filterSections then gives each section row the ids whose stored question links to that section,
 * and drops sections that end up with no ids. Deleting a row removes the matching Mistake rows and
 * list entries first, and then sends the removed ids to the server. initView must run first,
 * because the load and delete paths use the Realm, dialogs and adapter it creates.
 */
package com.learn.module.major.detail.mistakes;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.DeleteMistakeBody;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.MistakesIds;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.SectionBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.flyco.sample.LoadingDialog;
import com.flyco.sample.MistakesDialog;
import com.google.gson.Gson;
import com.learn.module.major.R;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.lzy.widget.HeaderScrollHelper;
import com.view.shadow.ShadowDrawable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MistakesFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

    @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * Set by ARouter injection in initView; it is 0 when the arguments carry no "majorId".
     */
    @Autowired(name = "majorId")
    int majorId;

    /**
     * Backs the adapter directly; every path that changes it keeps the aggregate row at index 0.
     */
    private List<SectionBean> sections = new ArrayList<>();

    private MistakesAdapter adapter;

    private CheckBox checkBox;

    private MistakesDialog dialog;
    /**
     * Holds the data index of the row whose delete icon was tapped; -1 until the first tap.
     */
    private int selectedPosition = -1;
    /**
     * The fragment's own Realm, closed in onDestroy; the adapter opens a separate instance of its
     * own.
     */
    private Realm realm;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mistakes;
    }

    @Override
    public void initView() {
        // majorId must be injected before any query uses it, and initRecycler must run before
        // initHeader because the header is added to the adapter.
        injectExtras();
        initRealm();
        initDeleteDialog();
        initRecycler();
        initHeader();
    }

    private void initRealm() {
        realm = Realm.getDefaultInstance();
    }

    private void injectExtras() {
        ARouter.getInstance().inject(this);
    }

    private void initDeleteDialog() {
        loadingDialog = new LoadingDialog(getActivity());

        dialog = new MistakesDialog(getActivity());
        dialog.setListener(new com.flyco.callback.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Rejects -1, when no row was chosen, and any index the list no longer has.
                if (selectedPosition >= sections.size() || selectedPosition < 0) {
                    return;
                }

                long userId = SpUtils.getInstance().getLong("user_id");

                List<Long> deleteIds = new ArrayList<>();

                // Index 0 is the aggregate row, so every Mistake for this user and major is
                // deleted in a single transaction.
                if (selectedPosition == 0) {  //删除所有错题
                    RealmResults<Mistake> results = realm.where(Mistake.class)
                            .equalTo("userId", userId).and()
                            .equalTo("majorId", majorId).findAll();
                    realm.executeTransaction(realm -> clearFirstResults(results, realm));

                    SectionBean header = sections.get(0);
                    if (header != null) {
                        List<Long> questionIds = header.getQuestionIds();
                        if (questionIds != null) {
                            deleteIds.addAll(questionIds);
                        }
                        // The header row is kept with no ids so that it shows 0题, and all section
                        // rows are dropped.
                        header.setQuestionIds(null);

                        sections.clear();
                        sections.add(header);
                        adapter.notifyDataSetChanged();
                    }
                } else {  //删除指定章节的错题
                    SectionBean item = sections.get(selectedPosition);
                    List<Long> questionIds = item.getQuestionIds();
                    // An empty section returns before submitDelete, so no request is sent.
                    if (questionIds == null || questionIds.isEmpty()) {
                        return;
                    }
                    deleteIds.addAll(questionIds);

                    // Runs one query and one transaction for each question id in the section.
                    for (Long questionId : questionIds) {
                        RealmResults<Mistake> results = realm.where(Mistake.class)
                                .equalTo("userId", userId).and()
                                .equalTo("questionId", questionId).and()
                                .equalTo("majorId", majorId).findAll();
                        realm.executeTransaction(realm -> clearResults(results, realm));
                    }

                    Log.e("deletePos", "" + selectedPosition);
                    // The "all" row no longer counts them either.
                    sections.get(0).getQuestionIds().removeAll(questionIds);
                    sections.remove(selectedPosition);
                    //列表带有头部，位置需加1
                    adapter.notifyItemRemoved(selectedPosition + 1);
                    // The rows after it moved up: rebind so their delete tags and the last divider follow.
                    adapter.notifyItemRangeChanged(1, sections.size());
                }

                // Local data and the list are already updated before the request. A failed request
                // dismisses the loading dialog and says why; nothing is restored.
                submitDelete(deleteIds);
            }

            @Override
            public void onCancel() {
            }

            // The results were queried outside the transaction; deleteAllFromRealm has to run
            // inside one.
            private void clearFirstResults(RealmResults<Mistake> results, Realm realm) {
                results.deleteAllFromRealm();
            }

            private void clearResults(RealmResults<Mistake> results, Realm realm) {
                results.deleteAllFromRealm();
            }
        });
    }

    private void submitDelete(List<Long> deleteIds) {
        // An empty list skips the request, for example when deleting the aggregate row while it
        // had no ids.
        if (deleteIds == null || deleteIds.isEmpty()) {
            return;
        }

        loadingDialog.show();
        long userId = SpUtils.getInstance().getLong("user_id");
        DeleteMistakeBody body = new DeleteMistakeBody(userId, majorId, deleteIds);
        String json = new Gson().toJson(body);
        // The charset in the media type controls how the JSON string is encoded in the body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Observable<HttpResult<Object>> observable = OkGo.<HttpResult<Object>>post(ApiUrls.mistakesRemove)
                .upRequestBody(requestBody)
                .converter(new JsonResponseConverter<HttpResult<Object>>() {
                })
                .adapt(new ObservableBody<>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<Object>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // onNext ignores the response, so the loading dialog is only closed here
                        // or in onError.
                        loadingDialog.dismiss();
                    }
                });
    }

    private void initHeader() {
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.mistakes_rv_head_layout, null);
        // The stored preference defaults to true, and the checkbox keeps it up to date on every
        // change.
        boolean auto = SpUtils.getInstance().getBoolean("autoDeleteMistake", true);
        checkBox = head.findViewById(R.id.mistakes_head_cb);
        checkBox.setChecked(auto);
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SpUtils.getInstance().putBoolean("autoDeleteMistake", isChecked);
        });

        // Tapping the header text toggles the checkbox, which fires the listener above and so also
        // saves the new value.
        head.findViewById(R.id.mistakes_head_tv).setOnClickListener(view -> onHeadClick(view));

        // The header view takes adapter position 0, which is why delete notifications add 1 to the
        // data index.
        adapter.addHeaderView(head, 0);
    }

    private void onHeadClick(View view) {
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(!checked);
    }

    private void initRecycler() {
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layout);
        // A placeholder aggregate row is added so the list has its first row before any data
        // arrives.
        sections.add(new SectionBean());
        adapter = new MistakesAdapter(sections);
        mRv.setAdapter(adapter);

        // The corner and the shadow radius use 5dp converted to pixels.
        int size = (int) getResources().getDimension(R.dimen.common_dp_5);
        int bg = Color.parseColor("#FFFFFF");
        int shadowColor = Color.parseColor("#264569ff");
        ShadowDrawable.setShadowDrawable(mRv, bg, size, shadowColor, size, 0, 0);

        // Receives the data index taken from the delete icon's tag.
        adapter.setDeleteListener(position -> showDeleteDialog(position));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void showDeleteDialog(int position) {
        selectedPosition = position;
        dialog.show();
    }

    /**
     * Uses the click position directly as an index into sections; for the aggregate row the id
     * list is the full mistake list.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        SectionBean item = sections.get(position);
        List<Long> questionIds = item.getQuestionIds();
        if (questionIds == null || questionIds.isEmpty()) {
            ToastUtils.show("该章节还没有错题");
            return;
        }
        ARouter.getInstance().build("/mistakes/activity")
                .withInt("majorId", majorId)
                .withSerializable("sectionBean", item)
                .navigation();
    }

    @Override
    public View getScrollableView() {
        return mRv;
    }

    public void setSections(List<SectionBean> mSections) {
        // Null or empty input shows the empty view and leaves sections as it is.
        if (mSections == null || mSections.isEmpty()) {
            showEmpty(adapter, getActivity(), R.mipmap.mistakes_empty, "暂时没有错题记录哦！");
            return;
        }

        // Rebuilds the list with a new aggregate row whose id is 0; the adapter is not notified
        // here, so the rows appear at the next notify, such as the end of filterSections.
        sections.clear();
        SectionBean header = new SectionBean();
        header.setId(0);
        sections.add(header);
        sections.addAll(mSections);
    }

    /**
     * Scans the list in order and stops at the first matching id; a null list returns false.
     */
    private boolean containsSectionId(RealmList<SectionBean> sections, int id) {
        if (sections == null) {
            return false;
        }
        boolean contains = false;
        for (SectionBean item : sections) {
            if (item.getId() == id) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both Realm instances: the adapter's and this fragment's.
        if (adapter != null) {
            adapter.release();
        }

        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView; the adapter null check blocks a load before the
        // dialogs and Realm exist.
        if (adapter != null && isVisibleToUser) {
            loadMistakes();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Loads only while visible, so a resumed fragment that is hidden in a pager does not
            // fetch.
            if (getUserVisibleHint()) {
                loadMistakes();
            }
        }
    }

    private void loadMistakes() {
        loadingDialog.show();
        long userId = SpUtils.getInstance().getLong("user_id");
        Observable<HttpResult<MistakesIds>> observable = OkGo.<HttpResult<MistakesIds>>post(ApiUrls.mistakesGet).params("major_module_id", majorId)
                .params("user_id", userId)
                .converter(new JsonResponseConverter<HttpResult<MistakesIds>>() {
                })
                .adapt(new ObservableBody<>());
        // The data is taken out in onNext, as RxJava 2's map may not return null.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<MistakesIds>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<MistakesIds> result) {
                        MistakesIds mistakesIds = result.data;
                        loadingDialog.dismiss();
                        // Null data shows the empty view and trims the list back to the aggregate
                        // row, notifying only when section rows were present.
                        if (mistakesIds == null) {
                            showEmpty(adapter, getActivity(), R.mipmap.mistakes_empty, "暂时没有错题记录哦！");
                            if (sections.size() > 1) {
                                SectionBean all = sections.get(0);
                                sections.clear();
                                sections.add(all);
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        List<Long> ids = mistakesIds.getMistakesIds();
                        // A null id list shows the empty view but leaves both Realm and the list
                        // unchanged.
                        if (ids == null) {
                            showEmpty(adapter, getActivity(), R.mipmap.mistakes_empty, "暂时没有错题记录哦！");
                            return;
                        }

                        //先保存到数据库
                        saveMistakes(userId, ids);

                        //然后根据小节进行分组
                        filterSections(ids);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * Always deletes this user's and major's rows first, so the local Mistake table matches the
     * latest server list even when that list is empty.
     */
    private void saveMistakes(long userId, List<Long> ids) {
        RealmResults<Mistake> results = realm.where(Mistake.class)
                .equalTo("userId", userId).and()
                .equalTo("majorId", majorId)
                .findAll();
        realm.executeTransaction(realm -> clearResults(results, realm));

        if (ids == null || ids.isEmpty()) {
            return;
        }

        List<Mistake> mistakes = new ArrayList<>();
        for (Long id : ids) {
            Mistake mistake = new Mistake();
            // The local id is the current time plus the question id; for example, at time 1000 the
            // question ids 5 and 7 give 1005 and 1007.
            mistake.setId(System.currentTimeMillis() + id);
            mistake.setUserId(userId);
            mistake.setMajorId(majorId);
            mistake.setQuestionId(id);
            mistakes.add(mistake);
        }
        realm.executeTransaction(realm -> insertAll(mistakes, realm));
    }

    private static void clearResults(RealmResults<Mistake> results, Realm realm) {
        results.deleteAllFromRealm();
    }

    private static void insertAll(List<Mistake> mistakes, Realm realm) {
        realm.copyToRealm(mistakes);
    }

    /**
     * Example: ids [5, 7] and sections [all, A(id 3), B(id 4)], where both questions link to
     * section 3. A gets [5, 7] and B gets [], so B is removed and i is decreased to revisit the
     * element that shifted into its place. Ids with no QuestionBean in Realm still count in the
     * aggregate row but in no section.
     */
    private void filterSections(List<Long> ids) {
        for (int i = 0; i < sections.size(); i++) {
            SectionBean item = sections.get(i);
            //第0项为"全部错题"，包含所有错题
            if (i == 0) {
                // The aggregate row shares the same list object passed in as ids.
                item.setQuestionIds(ids);
            } else {
                List<Long> questionIds = new ArrayList<>();
                int sectionId = item.getId();
                for (Long id : ids) {
                    QuestionBean result = realm.where(QuestionBean.class)
                            .equalTo("id", id)
                            .findFirst();
                    if (result == null) {
                        continue;
                    }
                    RealmList<SectionBean> sectionBeans = result.getSections();
                    if (containsSectionId(sectionBeans, sectionId)) {
                        questionIds.add(id);
                    }
                }
                item.setQuestionIds(questionIds);
                if (questionIds.isEmpty()) {
                    sections.remove(item);
                    i--;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
