/*
 * Looks up the fragment's list, refresh layout and loading view by id when constructed and assigns
 * them to its fields. unbind nulls those fields and may run only once, since a second call finds
 * the target already cleared and throws.
 */
package com.learn.module.major.major.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.major.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CoursesFragment_ViewBinding implements Unbinder {

    private CoursesFragment target;

    public CoursesFragment_ViewBinding(CoursesFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from the layout or the view has a different
        // type.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.coursesRv, "field 'mRv'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.coursesRefresh, "field 'mRefresh'", SmartRefreshLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.coursesLoadingView, "field 'mLoadingView'", LoadingView.class);
    }


    @Override
    public void unbind() {
        CoursesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a repeated unbind reaches the exception
        // above.
        this.target = null;

        target.mRv = null;
        target.mRefresh = null;
        target.mLoadingView = null;
    }
}
