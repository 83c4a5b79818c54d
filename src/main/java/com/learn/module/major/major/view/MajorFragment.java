/*
 * Shows a horizontal strip of majors above a container holding one course page per major. initView
 * sets up the strip and loads the majors. On success the first major is marked selected, the list
 * is replaced, one course fragment per major is created with that major's service id, and page 0
 * is shown. Picking another card calls showPage with its position, which hides the current child
 * fragment and adds or shows the target in R.id.majorFl. majors and pages share index order.
 */
package com.learn.module.major.major.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.MajorBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.major.R;
import com.learn.module.major.major.adapter.MajorAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/major/fragment")
public class MajorFragment extends BaseFragment {

    @BindView(R.id.majorRv)
    RecyclerView mMajorRv;
    @BindView(R.id.major_loadingView)
    LoadingView mLoadingView;

    private MajorAdapter majorAdapter;
    /**
     * The adapter holds this same list, so it is changed in place.
     */
    private List<MajorBean> majors = new ArrayList<>();
    /**
     * Index i holds the course page for majors.get(i).
     */
    private List<Fragment> pages = new ArrayList<>();
    /**
     * Null until the first page is shown; afterwards it is the visible child fragment.
     */
    private Fragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_major;
    }

    @Override
    public void initView() {
        initViews();

        loadMajors();
    }

    private void loadMajors() {
        OkGo
                .<HttpResult<List<MajorBean>>>post(ApiUrls.productServiceList)
                .converter(new JsonResponseConverter<HttpResult<List<MajorBean>>>() {
                })
                .adapt(new ObservableBody<HttpResult<List<MajorBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<List<MajorBean>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<List<MajorBean>> result) {
                        showMajors(toList(result));
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.showError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void showMajors(List<MajorBean> data) {
                        // On null or empty data only the empty view is shown, and the strip and
                        // pages are left unchanged.
                        if (data == null || data.isEmpty()) {
                            mLoadingView.showEmpty();
                            return;
                        }
                        mLoadingView.hideAll();

                        // Marked before notifying so the strip draws the first card selected,
                        // matching showPage(0).
                        data.get(0).setSelect(true);
                        majors.clear();
                        majors.addAll(data);
                        majorAdapter.notifyDataSetChanged();

                        createPages(data.size());
                    }
                });
    }

    private static List<MajorBean> toList(HttpResult<List<MajorBean>> result) {
        return result.data;
    }

    private void createPages(int count) {
        pages.clear();
        for (int i = 0; i < count; i++) {
            // The route resolves to CoursesFragment, and a fragment route's navigation returns a
            // new instance.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/lessons/fragment")
                    .navigation();
            Bundle bundle = new Bundle();
            // The key must match the one CoursesFragment reads from its arguments.
            bundle.putInt("serviceId", majors.get(i).getServiceId());
            fragment.setArguments(bundle);
            pages.add(fragment);
        }
        showPage(0);
    }

    private void showPage(int position) {
        // Positions outside the pages are ignored, for example -1 from an indexOf that finds
        // nothing.
        if (position < 0 || position >= pages.size()) {
            return;
        }

        Fragment fragment = pages.get(position);
        // Reselecting the visible page starts no transaction.
        if (fragment == currentFragment) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment == null) {
            ft.add(R.id.majorFl, fragment).commit();
            currentFragment = fragment;
        } else {
            // Each page is added on its first visit; later visits show the hidden instance again,
            // so its loaded list is kept.
            if (!fragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.majorFl, fragment).commit();
            } else {
                ft.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    private void initViews() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mMajorRv.setLayoutManager(llm);

        majorAdapter = new MajorAdapter(majors);
        mMajorRv.setAdapter(majorAdapter);
        majorAdapter.setSelectListener((serviceId, position) -> onMajorSelected(serviceId, position));

        mLoadingView.setOnRetryClickListener(()->onRetry());
    }

    /**
     * The page is chosen by position alone; the service id is not used here.
     */
    private void onMajorSelected(int serviceId, int position) {
        showPage(position);
    }

    private void onRetry() {
        loadMajors();
    }
}
