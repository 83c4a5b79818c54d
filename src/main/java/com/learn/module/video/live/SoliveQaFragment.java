/*
 * Question tab of a live room. It shows a list of QAMsg rows through QaAdapter over the messages
 * field, and its send action checks the mute flags and empty input, then submits the text as a
 * question through the Player.
 */
package com.learn.module.video.live;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvenia.lib.common.base.BaseFragment;
import com.renvenia.lib.common.utils.ToastUtils;
import com.gensee.entity.QAMsg;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;
import com.learn.module.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SoliveQaFragment extends BaseFragment {

    @BindView(R.id.solive_qa_rcv)
    RecyclerView mRcv;
    @BindView(R.id.solive_qa_cet)
    ChatEditText mChatCet;
    private LinearLayoutManager layoutManager;
    private QaAdapter qaAdapter;
    private List<QAMsg> messages = new ArrayList<>();
    private boolean chatMuted = false;
    private boolean userMuted = false;
    private Player player;

    /** The live room's player, handed in by the screen that shows this tab; sending goes through it. */
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_solive_qa;
    }

    @Override
    public void initView() {
        initQaList();
    }

    public void initQaList() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRcv.setLayoutManager(layoutManager);
        // The adapter holds this same messages list, so rows appear only after items are added to
        // it and the adapter is notified.
        qaAdapter = new QaAdapter(R.layout.replay_qa_rcv_item, messages);
        mRcv.setAdapter(qaAdapter);
    }

    @OnClick(R.id.solive_qa_send_bt)
    public void onViewClicked() {
        if(chatMuted||userMuted) {
            ToastUtils.show("您已被禁言了哦，请联系班主任~");
            return;
        }
        String text = mChatCet.getSendText().getChatText();
        if(text==null|| TextUtils.isEmpty(text)) {
            ToastUtils.show("提问内容不能为空哦~");
            return;
        }
        // With no player the question is dropped silently and the typed text is kept.
        if (player == null) return;
        String randomUUID = UUID.randomUUID().toString();
        // The question goes out under a fresh random UUID. Unlike the chat tab, nothing is added
        // to the local list here.
        player.question(randomUUID,text);
        mChatCet.setText("");
    }
}
