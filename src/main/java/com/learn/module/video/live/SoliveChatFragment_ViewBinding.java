/*
 * Connects SoliveChatFragment to its layout in the ButterKnife way. The constructor looks up the
 * list and input views into the fragment's fields and routes taps on the send button to
 * onViewClicked, and unbind releases them.
 */
package com.learn.module.video.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gensee.view.ChatEditText;
import com.learn.module.video.R;

public class SoliveChatFragment_ViewBinding implements Unbinder {
    private SoliveChatFragment target;

    private View sendButton;

    public SoliveChatFragment_ViewBinding(final SoliveChatFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the source view, and its message
        // names the field.
        target.mRcv = Utils.findRequiredViewAsType(source, R.id.solive_chat_rcv, "field 'mRcv'", RecyclerView.class);
        target.mChatCet = Utils.findRequiredViewAsType(source, R.id.solive_chat_cet, "field 'mChatCet'", ChatEditText.class);
        view = Utils.findRequiredView(source, R.id.solive_chat_send_bt, "method 'onViewClicked'");
        sendButton = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SoliveChatFragment target = this.target;
        // A second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRcv = null;
        target.mChatCet = null;

        sendButton.setOnClickListener(null);
        sendButton = null;
    }
}
