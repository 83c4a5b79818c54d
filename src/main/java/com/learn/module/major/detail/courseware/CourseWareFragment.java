/*
 * Fragment that lists course-ware items in a vertical RecyclerView backed by a list it owns, and
 * exposes that RecyclerView to a header-scroll container. Items arrive through addCourseWares once
 * initView has built the adapter. onDestroy detaches the adapter's download listeners from the
 * global task map.
 */
package com.learn.module.major.detail.courseware;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.bean.CourseWareBean;
import com.learn.module.major.R;
import com.lzy.widget.HeaderScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseWareFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

    @BindView(R.id.rv) RecyclerView mRv;

    private CourseWareAdapter adapter;

    /**
     * The list handed to the adapter; addCourseWares appends to it.
     */
    private List<CourseWareBean> courseWares = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_courseware;
    }

    @Override
    public void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        adapter = new CourseWareAdapter(courseWares);
        mRv.setAdapter(adapter);
    }

    @Override public View getScrollableView() {
        return mRv;
    }

    /**
     * Needs the adapter created in initView. A null or empty list shows the empty view and leaves
     * existing items in place; otherwise the new items are appended, not substituted, and the
     * whole list is redrawn.
     */
    public void addCourseWares(List<CourseWareBean> list) {
        if (list == null || list.isEmpty()) {
            showEmpty(adapter, getActivity(), R.mipmap.course_ware_empty, "暂时没有学科资料哦！");
            return;
        }
        courseWares.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners on global download tasks would otherwise keep calling into this adapter after
        // the fragment is gone.
        if (adapter != null) {
            adapter.removeTaskListeners();
            adapter = null;
        }
    }
}
