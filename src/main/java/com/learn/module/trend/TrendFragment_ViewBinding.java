/*
 * Connects TrendFragment's annotated fields and click handler to the views under a given layout
 * root, and undoes this in unbind. The constructor looks up each view id and stores the view in
 * the matching fragment field. For the four clickable views it installs a
 * DebouncingOnClickListener that forwards to onViewClicked, and it keeps those views here so that
 * unbind can detach their listeners. After unbind the fragment fields and these references are
 * null, and a second unbind throws.
 */
package com.learn.module.trend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvenia.lib.view.loading.LoadingView;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.learn.assistant.R;

public class TrendFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where it also serves as the already-cleared check.
   */
  private TrendFragment target;

  /**
   * This and the next three view fields are kept only so that unbind can clear their click
   * listeners.
   */
  private View viewRightTv;

  private View viewLeftIv;

  private View viewRightIv;

  private View viewExpandIv;

  public TrendFragment_ViewBinding(TrendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type. The description string names the field in that message.
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.common_back_iv, "field 'mBackIv'", ImageView.class);
    View view;
    // The expand icon is both a field and a click target, so it is looked up once, cast into the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.trend_expand_iv, "field 'mExpandIv' and method 'onViewClicked'");
    target.mExpandIv = Utils.castView(view, R.id.trend_expand_iv, "field 'mExpandIv'", ImageView.class);
    viewExpandIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.common_right_tv, "field 'mRightTv'", TextView.class);
    viewRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.trend_date_tv, "field 'mDateTv'", TextView.class);
    target.mMonthTv = Utils.findRequiredViewAsType(source, R.id.trend_month_tv, "field 'mMonthTv'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.trend_calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.trend_rv, "field 'mRv'", RecyclerView.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.trend_calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.trend_loadingView, "field 'mLoadingView'", LoadingView.class);
    // The arrow views have no field, so only their listener is set.
    view = Utils.findRequiredView(source, R.id.trend_left_iv, "method 'onViewClicked'");
    viewLeftIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.trend_right_iv, "method 'onViewClicked'");
    viewRightIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TrendFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mExpandIv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mDateTv = null;
    target.mMonthTv = null;
    target.mCalendarView = null;
    target.mRv = null;
    target.mCalendarLayout = null;
    target.mLoadingView = null;

    // The listeners are cleared so these views no longer call back into the fragment.
    viewExpandIv.setOnClickListener(null);
    viewExpandIv = null;
    viewRightTv.setOnClickListener(null);
    viewRightTv = null;
    viewLeftIv.setOnClickListener(null);
    viewLeftIv = null;
    viewRightIv.setOnClickListener(null);
    viewRightIv = null;
  }
}
