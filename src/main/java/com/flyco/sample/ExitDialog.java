/*
 * Builds a non-cancelable confirmation dialog with exit and cancel buttons, where only the exit
 * button reports back to the caller through ExitListener. onCreateView inflates the layout and
 * stores both buttons, then setUiBeforShow wires their clicks, so the buttons respond only after
 * both hooks have run.
 */
package com.flyco.sample;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.dialog.R;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ExitDialog extends BaseDialog<ExitDialog> {

    TextView exitTextView;
    TextView cancelTextView;
    /**
     * Read at click time, so it may be set any time before the user taps exit; left null, exit
     * just closes the dialog.
     */
    ExitListener exitListener;

    public interface ExitListener {
        void exit();
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new FadeEnter());
        View view = View.inflate(mContext, R.layout.dialog_exit, null);
        // White background drawable from CornerUtils, given 5 dp converted to pixels for the
        // current screen density.
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), this.dp2px(5)));

        exitTextView = view.findViewById(R.id.tv_exit);
        cancelTextView = view.findViewById(R.id.tv_cancel);
        // With cancel disabled, neither the back key nor an outside tap closes the dialog, so the
        // two buttons are the only way out.
        setCancelable(false);
        return view;
    }

    /**
     * Reads views assigned in onCreateView(), so it must run after onCreateView() or it throws a
     * NullPointerException.
     */
    @Override
    public void setUiBeforShow() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and notifies second, so the dialog is already closing when
                // exit() runs.
                dismiss();
                if (exitListener != null) {
                    exitListener.exit();
                }
            }
        });
    }
}
