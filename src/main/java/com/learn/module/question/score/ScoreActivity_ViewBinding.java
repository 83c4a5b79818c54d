/*
 * Connects ScoreActivity's four view fields and its back and retry buttons to the inflated layout,
 * routing both clicks through debouncing listeners to onViewClicked. The constructor does all the
 * binding at once; unbind clears the fields and detaches the listeners. Each object can unbind
 * only once.
 */
package com.learn.module.question.score;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.learn.module.question.R;

public class ScoreActivity_ViewBinding implements Unbinder {
  private ScoreActivity target;

  /**
   * The back and retry views are kept in these two fields only so unbind can detach their
   * listeners.
   */
  private View view2131493482;

  private View view2131493481;

  public ScoreActivity_ViewBinding(final ScoreActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call names the field or method it serves, so a missing or wrongly typed
    // view is reported by that name.
    target.mScoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'mScoreTv'", TextView.class);
    target.mScoreIv = Utils.findRequiredViewAsType(source, R.id.score_iv, "field 'mScoreIv'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.score_rv, "field 'mRv'", RecyclerView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.score_rl, "field 'mRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.score_back_iv, "method 'onViewClicked'");
    view2131493482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.score_anew_tv, "method 'onViewClicked'");
    view2131493481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScoreActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScoreTv = null;
    target.mScoreIv = null;
    target.mRv = null;
    target.mRl = null;

    // Removing the listeners drops their references to the activity, so a detached view no longer
    // calls onViewClicked.
    view2131493482.setOnClickListener(null);
    view2131493482 = null;
    view2131493481.setOnClickListener(null);
    view2131493481 = null;
  }
}
