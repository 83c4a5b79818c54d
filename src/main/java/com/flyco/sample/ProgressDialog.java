/*
 * Shows a non-cancelable dialog holding a progress bar whose value callers drive through
 * setProgress once the view has been created.
 */
package com.flyco.sample;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.flyco.dialog.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class ProgressDialog extends BaseDialog {

    private ProgressBar progressBar;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0);
        heightScale(0);
        View inflate = View.inflate(mContext, R.layout.dialog_progress, null);
        progressBar = inflate.findViewById(R.id.progress_pb);
        // Back key and outside taps don't close it, so the owner has to dismiss it.
        setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Throws a NullPointerException if called before onCreateView() has assigned progressBar. The
     * value is measured against the bar's max.
     */
    public void setProgress(int progress) {
        // ProgressBar clamps values to the range zero to max, so 150 on a bar with max 100 shows
        // full.
        progressBar.setProgress(progress);
    }
}
