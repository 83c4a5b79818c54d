/*
 * Tests the correction screen in two ways. Opened from a question page's right title button, it
 * must refuse blank text with a toast, then send a filled text as feedback carrying the question,
 * group and major ids, and stay open. Opened directly through the router, a success reply with no
 * data member still counts as success, and the back button finishes the screen.
 */
package com.learn.module.question.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.learn.module.question.QuestionTestCase;
import com.learn.module.question.R;

import java.util.List;

import org.junit.Test;

public class CorrectionActivityTest extends QuestionTestCase {

    @Test
    public void emptyTextIsRefusedAndATextIsSent() {
        Activity question = openGroup(GROUP, 1104, -1);
        tap(question, R.id.common_right_tv);
        Activity correction = nextScreen();
        assertEquals("纠错", text(correction, R.id.common_title_tv));

        ((TextView) correction.findViewById(R.id.correction_et)).setText("   ");
        tap(correction, R.id.common_right_tv);
        assertEquals("请输入错题信息", toast());

        ((TextView) correction.findViewById(R.id.correction_et)).setText("选项B的文字有错别字");
        tap(correction, R.id.common_right_tv);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("提交成功", toast());
        // feedbackOf lists what the test server received from that user; the last entry is this
        // submit.
        List<JsonObject> sent = server.feedbackOf("student01");
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("选项B的文字有错别字", last.get("text").getAsString());
        // 301 shows that the page opened with checkPosition -1 was the group's first question.
        assertEquals("301", last.get("exam_item_id").getAsString());
        assertEquals("201", last.get("exam_item_group_id").getAsString());
        assertEquals("1104", last.get("major_module_id").getAsString());
        assertFalse(correction.isFinishing());
    }

    @Test
    public void aSuccessWithNoDataIsShownAsSuccessAndBackCloses() {
        ARouter.getInstance().build("/correction/activity").withInt("majorId", 1111).withInt("questionId", 301).navigation();
        Activity correction = nextScreen();
        // Set before the tap, so the submit request receives this reply, which has no data member.
        server.replyNext("/api/v1/user/exam_item/feedback", "{\"ret\":0,\"res_info\":\"成功\"}");
        ((TextView) correction.findViewById(R.id.correction_et)).setText("答案有误");
        tap(correction, R.id.common_right_tv);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("提交成功", toast());
        tap(correction, R.id.common_back_iv);
        assertTrue(correction.isFinishing());
    }
}
