/*
 * Shows a blocking loading dialog whose image view frame animation starts when the dialog is shown
 * and stops when it is hidden.
 */
package com.flyco.sample;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.flyco.dialog.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class LoadingDialog extends BaseDialog<LoadingDialog> {

    private ImageView loadingImageView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0);
        heightScale(0);
        View inflate = View.inflate(mContext, R.layout.dialog_loading, null);
        loadingImageView = inflate.findViewById(R.id.dialog_loading_iv);
        // Together with setCancelable(false), neither outside taps nor the back key close it, so
        // the owner must hide or dismiss it.
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void show() {
        super.show();
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        // An image view without a drawable has nothing to animate, so the dialog still shows, just
        // static.
        if (animationDrawable == null) {
            return;
        }
        // The isRunning guard means a second show() keeps the current animation going instead of
        // restarting it.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void hide() {
        super.hide();
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        if (animationDrawable == null) {
            return;
        }
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }
}
