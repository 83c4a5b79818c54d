/*
 * Shows a non-cancelable message dialog whose texts come from setter values held in fields and
 * copied into the views only in setUiBeforShow, so the views change only when that hook runs.
 * onCreateView inflates the layout and wires each button, and every button dismisses the dialog
 * before any callback.
 */
package com.flyco.sample;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.callback.DialogActionListener;
import com.flyco.dialog.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * The cancel button calls listener.onCancel() and the confirm button calls listener.onConfirm().
 * The close icon notifies neither.
 */
public class MistakesDialog extends BaseDialog<MistakesDialog> {

    private TextView confirmTextView;
    private TextView cancelTextView;
    /**
     * Read at click time, so it can be set before or after the views exist; left null, cancel and
     * confirm just close the dialog.
     */
    private DialogActionListener listener;
    private String confirmText;
    private String cancelText;
    private String content;
    private TextView contentTextView;
    /**
     * Defaults to false, so the close icon stays hidden unless setCloseVisible(true) is called.
     */
    private boolean closeVisible;
    private ImageView closeImageView;

    public MistakesDialog(Context context) {
        super(context);
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_mistakes, null);
        cancelTextView = inflate.findViewById(R.id.dialog_mistakes_cancel_tv);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmTextView = inflate.findViewById(R.id.dialog_mistakes_confirm_tv);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        closeImageView = inflate.findViewById(R.id.dialog_mistakes_close_iv);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentTextView = inflate.findViewById(R.id.dialog_mistakes_content_tv);
        // Neither the back key nor an outside tap closes it, leaving the two buttons and the close
        // icon as the only ways out.
        setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // TextUtils.isEmpty is true for both null and "", so any value never set leaves the text
        // the layout supplies.
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTextView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.setText(cancelText);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the other views
        // don't shift when it is hidden.
        closeImageView.setVisibility(closeVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
