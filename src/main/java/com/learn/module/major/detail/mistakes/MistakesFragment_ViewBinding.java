/*
 * Looks up the RecyclerView with id rv in the fragment's inflated layout and assigns it to mRv;
 * unbind() clears that field.
 */
package com.learn.module.major.detail.mistakes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.learn.module.major.R;

public class MistakesFragment_ViewBinding implements Unbinder {
  private MistakesFragment target;

  public MistakesFragment_ViewBinding(MistakesFragment target, View source) {
    this.target = target;

    // Butter Knife throws if the view is missing or is not a RecyclerView.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MistakesFragment target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
