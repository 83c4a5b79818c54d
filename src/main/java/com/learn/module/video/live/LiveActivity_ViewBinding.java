/*
 * Binds LiveActivity's view fields to the views with the matching ids in source, throwing if a
 * required view is missing. Clicks on the close icon and the send button go to onViewClicked.
 * unbind clears every bound field and both click listeners, and it can run only once.
 */
package com.learn.module.video.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.learn.module.video.R;

public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  private View closeView;

  private View sendView;

  /**
   * Fields are assigned in order, and the close icon is both stored and given a click handler.
   */
  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    this.target = target;

    View view;
    target.docView = Utils.findRequiredViewAsType(source, R.id.live_doc_view, "field 'docView'", SxDocView.class);
    target.mVideoController = Utils.findRequiredViewAsType(source, R.id.live_controller, "field 'mVideoController'", VideoController.class);
    target.mTopRl = Utils.findRequiredViewAsType(source, R.id.live_top_rl, "field 'mTopRl'", RelativeLayout.class);
    target.mCenterRl = Utils.findRequiredViewAsType(source, R.id.live_center_rl, "field 'mCenterRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.live_close_iv, "field 'mCloseIv' and method 'onViewClicked'");
    target.mCloseIv = Utils.castView(view, R.id.live_close_iv, "field 'mCloseIv'", ImageView.class);
    closeView = view;
    // The debouncing listener drops a repeated tap that comes before the first one has been
    // handled, so a double tap sends one chat message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.live_bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.live_video_view, "field 'mVideoView'", GSVideoView.class);
    target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.live_video_loading_pb, "field 'mLoadingPb'", ProgressBar.class);
    target.mBlockLayout = Utils.findRequiredViewAsType(source, R.id.live_block, "field 'mBlockLayout'", BlockEvenLayout.class);
    target.mChatRv = Utils.findRequiredViewAsType(source, R.id.live_chat_rcv, "field 'mChatRv'", RecyclerView.class);
    target.mChatEt = Utils.findRequiredViewAsType(source, R.id.live_chat_cet, "field 'mChatEt'", ChatEditText.class);
    view = Utils.findRequiredView(source, R.id.live_chat_send_btn, "method 'onViewClicked'");
    // The send button has no field in the activity, so only this binding keeps it, for unbind to
    // clear its listener.
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LiveActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.docView = null;
    target.mVideoController = null;
    target.mTopRl = null;
    target.mCenterRl = null;
    target.mCloseIv = null;
    target.mBottomLl = null;
    target.mVideoView = null;
    target.mLoadingPb = null;
    target.mBlockLayout = null;
    target.mChatRv = null;
    target.mChatEt = null;

    closeView.setOnClickListener(null);
    closeView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
