/*
 * Shows the courses for one service id in a vertical list with pull-to-refresh. initView builds
 * the list and refresh layout, then reads serviceId from the arguments and loads; refresh and
 * retry both reload that same id. loadCourses posts the id, parses the reply on the io thread and
 * handles it on the main thread. It records the refresh state at call time, and that state decides
 * whether to clear the list and end the refresh or to use the loading view. Tapping a row opens
 * the detail route with that course.
 */
package com.learn.module.major.major.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.CourseBean;
import com.renvenia.lib.common.config.ApiUrls;
import com.renvenia.lib.common.json.JsonResponseConverter;
import com.renvenia.lib.common.result.HttpResult;
import com.renvenia.lib.common.utils.ClickUtils;
import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.major.R;
import com.learn.module.major.major.adapter.CoursesAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * MajorFragment builds instances through this route path and passes serviceId in the arguments.
 */
@Route(path = "/lessons/fragment")
public class CoursesFragment extends BaseFragment {

    @BindView(R.id.coursesRv)
    RecyclerView mRv;
    @BindView(R.id.coursesRefresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.coursesLoadingView)
    LoadingView mLoadingView;

    private CoursesAdapter coursesAdapter;
    /**
     * Stays 0 when there are no arguments; refresh and retry reuse whatever value it holds.
     */
    private int serviceId;
    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private List<CourseBean> courses = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_courses;
    }

    @Override
    public void initView() {
        // The views must exist before loadCourses, because its callbacks use the adapter, mRefresh
        // and mLoadingView.
        initViews();

        initRefresh();
        Bundle bundle = getArguments();
        if(bundle != null){
            serviceId = bundle.getInt("serviceId");
            loadCourses(serviceId);
        }
    }

    private void initRefresh() {
        // Load-more is off, so each request fetches the whole list.
        mRefresh.setEnableLoadMore(false);
        mRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadCourses(serviceId);
    }

    private void initViews() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(llm);

        coursesAdapter = new CoursesAdapter(courses);
        mRv.setAdapter(coursesAdapter);
        coursesAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        mLoadingView.setOnRetryClickListener(() -> onRetry());
    }

    private void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
        // Taps that come too soon after the previous one are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Guards against a click position that no longer fits the list, for example after it has
        // been cleared.
        if (position >= courses.size()) {
            return;
        }
        CourseBean course = courses.get(position);
        ARouter.getInstance().build("/majorDetail/activity")
                .withSerializable("courseBean", course)
                .navigation();
    }

    private void onRetry() {
        loadCourses(serviceId);
    }

    private void loadCourses(int serviceId) {
        // Captured before the request: a pull-to-refresh reads Refreshing here, while the first
        // load and retries do not, and the callbacks branch on this snapshot.
        RefreshState state = mRefresh.getState();
        OkGo.<HttpResult<List<CourseBean>>>post(ApiUrls.majorModuleList)
                .params("product_service_id", serviceId)
                .converter(new JsonResponseConverter<HttpResult<List<CourseBean>>>() {
                })
                .adapt(new ObservableBody<HttpResult<List<CourseBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<List<CourseBean>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base fragment's disposable tracking.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResult<List<CourseBean>> result) {
                        showCourses(toList(result));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh keeps the current list and ends the refresh as failed;
                        // a failed first load or retry shows the error view with its retry action.
                        if (state == RefreshState.Refreshing) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mLoadingView.showError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void showCourses(List<CourseBean> data) {
                        // A refresh empties the list first; the new page is then shown as on the
                        // first load.
                        if (state == RefreshState.Refreshing) {
                            courses.clear();
                            coursesAdapter.notifyDataSetChanged();
                            mRefresh.finishRefresh();
                        }
                        if (data == null || data.isEmpty()) {
                            // A null or empty page shows the empty state with its image, so a
                            // refresh that returns nothing leaves the list cleared.
                            mLoadingView.setEmptyContent("暂时没有专业课程哦！", R.drawable.major_empty);
                        } else {
                            mLoadingView.hideAll();
                            courses.addAll(data);
                            coursesAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Called in onNext, not in map, where a null data field would throw in RxJava 2; so it shows
     * the empty state rather than the error view.
     */
    private static List<CourseBean> toList(HttpResult<List<CourseBean>> result) {
        return result.data;
    }
}
