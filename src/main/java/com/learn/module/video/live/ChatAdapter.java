/*
 * Binds chat messages into list rows, each showing the sender, a time, the message text and an
 * avatar picked by the sender's role. convert casts each item to ChatMsg, so the list passed to
 * the constructor must hold only ChatMsg objects. setShowTime affects rows bound after the call.
 */
package com.learn.module.video.live;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.learn.module.video.R;

import java.util.List;

public class ChatAdapter extends BaseQuickAdapter {
    private boolean showTime;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindChatMessage(holder, (ChatMsg) item);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public ChatAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindChatMessage(BaseViewHolder holder, ChatMsg chatMsg) {
        if (chatMsg == null) {
            return;
        }

        long timeStamp = chatMsg.getTimeStamp();

        // INVISIBLE rather than GONE keeps the time column's space, so rows stay aligned when
        // times are hidden.
        holder.getView(R.id.replay_chat_time_tv).setVisibility(showTime ? View.VISIBLE : View.INVISIBLE);
        // A zero timestamp shows the current time instead of a formatted date.
        holder.setText(R.id.replay_chat_student_tv, chatMsg.getSender() + "")
                .setText(R.id.replay_chat_time_tv, timeStamp == 0 ? TimeFormatter.currentTime() : TimeFormatter.formatDateTime(timeStamp))
                .setText(R.id.replay_chat_content_tv, chatMsg.getContent() + "");

        ((ImageView) holder.getView(R.id.replay_chat_iv)).setImageResource(!RoleType.isHost(chatMsg.getSenderRole()) ? R.drawable.chat_student_avatar : R.drawable.chat_teacher_avatar);
    }
}
