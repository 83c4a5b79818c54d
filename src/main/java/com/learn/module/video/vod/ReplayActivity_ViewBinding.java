/*
 * Binds ReplayActivity's view fields to the views in its layout and wires the close button. The
 * constructor looks up each id under source and assigns the view to the target's field, and unbind
 * clears every field. Each lookup throws if the id is missing or has the wrong class, and the
 * message names the field. unbind may run only once.
 */
package com.learn.module.video.vod;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gensee.view.GSVideoView;
import com.learn.module.video.R;
import com.learn.module.video.live.BlockEvenLayout;
import com.learn.module.video.live.SxDocView;
import com.learn.module.video.live.VideoController;

public class ReplayActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private ReplayActivity target;

  /**
   * Kept so that unbind can remove the click listener from the close view.
   */
  private View closeView;

  public ReplayActivity_ViewBinding(final ReplayActivity target, View source) {
    this.target = target;

    View view;
    target.mBlockLayout = Utils.findRequiredViewAsType(source, R.id.block_evenLayout, "field 'mBlockLayout'", BlockEvenLayout.class);
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.vod_bottom_ll, "field 'mBottomLl'", LinearLayout.class);
    target.mCenterRl = Utils.findRequiredViewAsType(source, R.id.center_rl, "field 'mCenterRl'", RelativeLayout.class);
    target.mChatRv = Utils.findRequiredViewAsType(source, R.id.vod_chat_rcv, "field 'mChatRv'", RecyclerView.class);
    // Looked up as a plain View first, because the same view serves both the field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'mCloseIv' and method 'onViewClicked'");
    target.mCloseIv = Utils.castView(view, R.id.close_iv, "field 'mCloseIv'", ImageView.class);
    closeView = view;
    // Butterknife's debouncing listener ignores a second click that arrives in the same frame as
    // the first, then passes the click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.vod_loading_pb, "field 'mLoadingPb'", ProgressBar.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'mRootRl'", RelativeLayout.class);
    target.mTopRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'mTopRl'", RelativeLayout.class);
    target.mVideoController = Utils.findRequiredViewAsType(source, R.id.vod_controller, "field 'mVideoController'", VideoController.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vod_video_view, "field 'videoView'", GSVideoView.class);
    target.docView = Utils.findRequiredViewAsType(source, R.id.vod_doc_view, "field 'docView'", SxDocView.class);
  }

  @Override
  public void unbind() {
    ReplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so a repeated call fails at the check above.
    this.target = null;

    target.mBlockLayout = null;
    target.mBottomLl = null;
    target.mCenterRl = null;
    target.mChatRv = null;
    target.mCloseIv = null;
    target.mLoadingPb = null;
    target.mRootRl = null;
    target.mTopRl = null;
    target.mVideoController = null;
    target.videoView = null;
    target.docView = null;

    // Removing the listener drops the anonymous class's captured reference to target.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
