/*
 * Presents a version notice with a name, a description and confirm and cancel buttons, forwarding
 * each button to a DialogActionListener. The setters keep text in fields that setUiBeforShow
 * copies into the views, while onCreateView inflates the layout and wires the clicks. Neither
 * button dismisses the dialog, so closing it is left to the listener or the caller.
 */
package com.flyco.sample;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.callback.DialogActionListener;
import com.flyco.dialog.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class VersionDialog extends BaseDialog<VersionDialog> {

    private TextView confirmTextView;
    private TextView cancelTextView;
    private DialogActionListener listener;
    private String versionName;
    private String versionDesc;
    private TextView nameTextView;
    private TextView descTextView;

    public VersionDialog(Context context) {
        super(context);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    @Override
    public View onCreateView() {
        widthScale(0);
        View inflate = View.inflate(mContext, R.layout.dialog_version, null);
        nameTextView = inflate.findViewById(R.id.version_name_tv);
        descTextView = inflate.findViewById(R.id.version_desc_tv);
        confirmTextView = inflate.findViewById(R.id.version_confirm_tv);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the clicks do nothing, and because the dialog is
                // non-cancelable it then stays on screen.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelTextView = inflate.findViewById(R.id.version_cancel_tv);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        if (!TextUtils.isEmpty(versionName)) {
            // Adds a V prefix, so a version name of "2.1.0" shows as "V2.1.0"; null or empty keeps
            // the layout's text.
            nameTextView.setText("V" + versionName);
        }
        if (!TextUtils.isEmpty(versionDesc)) {
            descTextView.setText(versionDesc);
        }
    }
}
