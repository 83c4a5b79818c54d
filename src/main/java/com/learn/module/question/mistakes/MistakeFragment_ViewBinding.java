/*
 * Wires a MistakeFragment's view fields to views found in its layout and sends taps on the delete
 * row to the fragment's onViewClicked. The constructor does the lookups and sets the listener;
 * unbind undoes both and may run only once.
 */
package com.learn.module.question.mistakes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.learn.module.question.R;

public class MistakeFragment_ViewBinding implements Unbinder {
  private MistakeFragment target;

  private View deleteView;

  /**
   * Each required lookup throws, naming the field, if its id is missing from source or the view
   * has another type, so the layout must hold all six ids.
   */
  public MistakeFragment_ViewBinding(final MistakeFragment target, View source) {
    this.target = target;

    View view;
    target.mBodyTv = Utils.findRequiredViewAsType(source, R.id.mistake_body_tv, "field 'mBodyTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.mistake_rv, "field 'mRv'", RecyclerView.class);
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.mistake_delete_iv, "field 'mDeleteIv'", ImageView.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.mistake_delete_tv, "field 'mDeleteTv'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.mistake_loadingView, "field 'mLoadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.mistake_delete_ll, "method 'onViewClicked'");
    // The delete row is kept so unbind can detach its listener; the debouncing listener drops
    // rapid repeat taps before calling the fragment.
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MistakeFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBodyTv = null;
    target.mRv = null;
    target.mDeleteIv = null;
    target.mDeleteTv = null;
    target.mLoadingView = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
