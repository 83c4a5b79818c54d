/*
 * Chat tab of a live room. It shows a message list backed by the messages field, and its send
 * action checks the mute flags and empty input, sends a public ChatMsg through the Player and
 * appends it locally so the sender sees it at once.
 */
package com.learn.module.video.live;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.gensee.entity.ChatMsg;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;
import com.learn.module.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SoliveChatFragment extends BaseFragment {

    @BindView(R.id.solive_chat_rcv)
    RecyclerView mRcv;
    @BindView(R.id.solive_chat_cet)
    ChatEditText mChatCet;
    private ChatAdapter chatAdapter;
    private List<ChatMsg> messages = new ArrayList<>();
    private boolean chatMuted = false;
    private boolean userMuted = false;
    private Player player;
    private String nickname;

    /** The live room's player, handed in by the screen that shows this tab; sending goes through it. */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Needs initChatList to have run first, since it uses chatAdapter and mRcv. Notifying a single
     * insertion at the last index animates only the new row.
     */
    public void addMessage(ChatMsg msg) {
        messages.add(msg);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        mRcv.smoothScrollToPosition(messages.size() - 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_solive_chat;
    }

    @Override
    public void initView() {
        initChatList();
    }

    public void initChatList() {
        mRcv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        chatAdapter = new ChatAdapter(R.layout.replay_chat_rcv_item, messages);
        mRcv.setAdapter(chatAdapter);
        // The nickname is read once here, with an empty default, and stamped on every message sent
        // later.
        nickname = SpUtils.getInstance().getString("user_nickName", "");
    }

    @OnClick(R.id.solive_chat_send_bt)
    public void onViewClicked() {
        if(chatMuted||userMuted) {
            ToastUtils.show("您已被禁言了哦，请联系班主任~");
            return;
        }
        String text = mChatCet.getText().toString();
        if(text==null|| TextUtils.isEmpty(text)) {
            ToastUtils.show("聊天内容不能为空哦~");
            return;
        }
        // Without a player the send is dropped silently and the typed text is kept.
        if (player == null) return;
        String richText = mChatCet.getRichText();
        String randomUUID = UUID.randomUUID().toString();
        // Each outgoing message carries a fresh random UUID.
        ChatMsg msg = new ChatMsg(text, richText, 0, randomUUID);
        msg.setSender(""+nickname);
        player.chatToPublic(msg, null);
        // The message is shown locally right after chatToPublic, and the input is cleared only
        // after the send call returns.
        addMessage(msg);
        mChatCet.setText("");
    }
}
