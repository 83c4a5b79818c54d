/*
 * Binds the RecyclerView with id rv from the given root into the fragment's mRv, and clears it on
 * unbind.
 */
package com.learn.module.major.detail.courseware;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.learn.module.major.R;

public class CourseWareFragment_ViewBinding implements Unbinder {
    private CourseWareFragment target;

    public CourseWareFragment_ViewBinding(CourseWareFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with id rv of that type.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CourseWareFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
    }
}
