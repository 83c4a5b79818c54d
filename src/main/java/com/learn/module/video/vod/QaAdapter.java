/*
 * Renders Gensee question-and-answer messages as recycler rows: BaseQuickAdapter calls convert for
 * each bound item, and convert hands the work to fillItem. The question's author, formatted
 * timestamp and text are always filled in. The answer block is shown and filled only when the
 * message carries answer text, and it repeats the questioner's name beside the answerer's.
 */
package com.learn.module.video.vod;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gensee.entity.QAMsg;
import com.learn.module.video.R;
import com.learn.module.video.live.TimeFormatter;

import java.util.List;

public class QaAdapter extends BaseQuickAdapter<QAMsg, BaseViewHolder> {

    public QaAdapter(int layoutResId, @Nullable List<QAMsg> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QAMsg item) {
        fillItem(helper, item);
    }

    /**
     * Each value is concatenated with "" so setText always receives a String; a null name or text
     * therefore shows as the word null.
     */
    protected void fillItem(BaseViewHolder helper, QAMsg qaMsg) {
        String questionerName = qaMsg.getQuestOwnerName();
        long questionTime = qaMsg.getQuestTimgstamp();
        String questionContent = qaMsg.getQuestion();
        helper.setText(R.id.replay_qa_rcv_questioner_tv, questionerName + "")
                .setText(R.id.replay_qa_rcv_question_time_tv, TimeFormatter.formatDateTime(questionTime) + "")
                .setText(R.id.replay_qa_rcv_question_content_tv, questionContent + "");
        RelativeLayout rlAnswer = helper.getView(R.id.replay_qa_rcv_answer_rl);
        String answerContent = qaMsg.getAnswer();
        // Visibility is set in both branches because row holders are recycled, so a row that once
        // showed an answer must hide it again; View.GONE also drops the block's space from the
        // row.
        if (answerContent == null || TextUtils.isEmpty(answerContent)) {
            rlAnswer.setVisibility(View.GONE);
        } else {
            rlAnswer.setVisibility(View.VISIBLE);
            String answerName = qaMsg.getAnswerOwner();
            long answerTime = qaMsg.getAnswerTimestamp();
            helper.setText(R.id.replay_qa_rcv_answerer_tv, answerName + "")
                    .setText(R.id.replay_qa_rcv_questioner2_tv, questionerName + "")
                    .setText(R.id.replay_qa_rcv_answer_time_tv, TimeFormatter.formatDateTime(answerTime) + "")
                    .setText(R.id.replay_qa_rcv_answerer_content_tv, answerContent + "");
        }
    }
}
