/*
 * Binds LessonsFragment's RecyclerView from R.id.rv, throwing if that view is missing, and unbind
 * clears the field, throwing IllegalStateException if the binding was already cleared.
 */
package com.learn.module.major.detail.lessons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.learn.module.major.R;

public class LessonsFragment_ViewBinding implements Unbinder {
  private LessonsFragment target;

  public LessonsFragment_ViewBinding(LessonsFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LessonsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
