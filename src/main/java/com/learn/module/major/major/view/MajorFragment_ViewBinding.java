/*
 * Looks up the fragment's list and loading view by id when constructed and assigns them to its
 * fields, then nulls them on unbind. A second unbind throws because the target has already been
 * cleared.
 */
package com.learn.module.major.major.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.major.R;

public class MajorFragment_ViewBinding implements Unbinder {

    private MajorFragment target;

    public MajorFragment_ViewBinding(MajorFragment target, View source) {
        this.target = target;

        // Throws when the id is missing from the layout or the view has a different type.
        target.mMajorRv = Utils.findRequiredViewAsType(source, R.id.majorRv, "field 'mMajorRv'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.major_loadingView, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        MajorFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind call reaches the exception above.
        this.target = null;

        target.mMajorRv = null;
        target.mLoadingView = null;
    }
}
