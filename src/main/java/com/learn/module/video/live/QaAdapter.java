/*
 * Binds question-and-answer messages to list rows. convert casts each item to QAMsg, and
 * bindQaMessage fills in the question views, then shows the answer block only when there is answer
 * text.
 */
package com.learn.module.video.live;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gensee.entity.QAMsg;
import com.learn.module.video.R;

import java.util.List;

public class QaAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // The adapter is raw-typed, so this cast throws ClassCastException if the data list holds
        // anything other than QAMsg items.
        bindQaMessage(baseViewHolder,(QAMsg) item);
    }

    public QaAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindQaMessage(BaseViewHolder helper,QAMsg msg) {
        String questOwnerName = msg.getQuestOwnerName();
        long questTimgstamp = msg.getQuestTimgstamp();
        String question = msg.getQuestion();

        // Prefixing with "" turns a null name or question into the text "null" rather than passing
        // null to setText.
        helper.setText(R.id.replay_qa_rcv_questioner_tv,""+questOwnerName)
                .setText(R.id.replay_qa_rcv_question_time_tv,""+TimeFormatter.formatDateTime(questTimgstamp))
                .setText(R.id.replay_qa_rcv_question_content_tv,""+question);

        RelativeLayout rlAnswer = helper.getView(R.id.replay_qa_rcv_answer_rl);
        String answer = msg.getAnswer();
        // Rows are recycled, so the answer block must be hidden explicitly here, or a row that
        // once showed an answer would keep it visible.
        if (answer==null||TextUtils.isEmpty(answer)){
            rlAnswer.setVisibility(View.GONE);
        }else {
            rlAnswer.setVisibility(View.VISIBLE);
            String answerOwner = msg.getAnswerOwner();
            long answerTimestamp = msg.getAnswerTimestamp();
            helper.setText(R.id.replay_qa_rcv_answerer_tv,""+answerOwner)
                    .setText(R.id.replay_qa_rcv_questioner2_tv,""+questOwnerName)
                    .setText(R.id.replay_qa_rcv_answer_time_tv,""+TimeFormatter.formatDateTime(answerTimestamp))
                    .setText(R.id.replay_qa_rcv_answerer_content_tv,""+answer);
        }
    }
}
