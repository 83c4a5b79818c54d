/*
 * Drives the question screen through helpers of QuestionTestCase. openGroup opens a group of a
 * major module, taps and popup() work the answer sheet, and ask() reads back what the app sent to
 * the test server. The first test follows one chapter from a wrong answer, through the sheet's
 * redo and jump, to saving progress on back and reopening. The second checks the score, the
 * per-question statuses, the mistake ids and the Realm copy after a submit. The third covers a
 * sync reply without data and a group holding only a short answer.
 */
package com.learn.module.question.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.learn.module.question.QuestionTestCase;
import com.learn.module.question.R;
import com.learn.module.question.score.ScoreActivity;
import com.renvenia.lib.common.bean.QuestionBean;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class QuestionActivityTest extends QuestionTestCase {

    @Test
    public void answerShowAnswerSheetRedoAndSaveOnBack() {
        // The third argument is -1 here and 0 at the reopen below; with 0 the screen comes back
        // showing the answer saved on back.
        Activity screen = openGroup(GROUP, 1101, -1);
        assertEquals("第一章 章节练习", text(screen, R.id.common_title_tv));
        // The body is also passed as the assertion message, so a failure prints the whole question
        // text.
        assertTrue(body(screen), body(screen).endsWith("1.会计的基本职能是( )。"));

        // A wrong single choice is graded at once: the answer opens with the right option ticked.
        tapOption(screen, "B");
        // After a wrong B the options show the right answer, A, as ticked and B as not ticked, so
        // ticked reports the key rather than the pick.
        assertTrue(ticked(screen, "A"));
        assertFalse(ticked(screen, "B"));
        assertTrue(explanationShown(screen));
        assertEquals("下一题", text(screen, R.id.question_next_tv));
        assertEquals("关闭答案", text(screen, R.id.question_show_answer_tv));
        // Tapping the show-answer row hides the explanation and turns the label back; it does not
        // move to another page.
        tap(screen, R.id.question_show_answer_ll);
        assertFalse(explanationShown(screen));
        assertEquals("显示答案", text(screen, R.id.question_show_answer_tv));

        // The sheet marks question 1 as answered; "redo" on that page clears it.
        tap(screen, R.id.question_answer_sheet_tv);
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        RecyclerView cards = sheet.getContentView().findViewById(R.id.popup_rv);
        settle();
        // Under the single choice header come the three legend labels, and question 1 adds no
        // number because it is answered. Numbers 2 to 6 follow under their type headers, with both
        // fill-ins, 4 and 5, under one header.
        assertEquals(Arrays.asList("单选题", "答对", "答错", "未答", "多选题", "2", "判断题", "3", "填空题", "4", "5", "简答题", "6"), texts(cards));
        click(sheet.getContentView().findViewById(R.id.popup_anew_tv));
        settle();
        assertFalse(sheet.isShowing());
        // Redo closes the sheet, returns to page 0 and clears both the chosen option's head and
        // the explanation.
        assertEquals(0, currentPage(screen));
        assertFalse(option(screen, "B").findViewById(R.id.choice_rv_item_head_tv).isSelected());
        assertFalse(explanationShown(screen));

        // Answered again after the redo: right, so the screen moves on to the multiple choice.
        tapOption(screen, "A");
        // A right single choice moves on by itself; the multiple choice on page 1 takes two taps,
        // and then the button, which reads submit once options are picked.
        assertEquals(1, currentPage(screen));
        tapOption(screen, "A");
        tapOption(screen, "C");
        assertEquals("提交", text(screen, R.id.question_next_tv));
        tap(screen, R.id.question_next_tv);
        assertEquals(2, currentPage(screen));

        // The sheet jumps to a question.
        tap(screen, R.id.question_answer_sheet_tv);
        cards = popup().getContentView().findViewById(R.id.popup_rv);
        settle();
        // Child 7 of the sheet's list is the card of question 4, so the jump lands on page 3.
        click(cards.getChildAt(7));
        settle();
        assertEquals(3, currentPage(screen));

        // Back asks whether to keep the progress; "保存" keeps it for the next visit.
        tap(screen, R.id.common_back_iv);
        assertEquals("是否保存本次学习进度?", dialogText(R.id.dialog_mistakes_content_tv));
        tapDialog(R.id.dialog_mistakes_confirm_tv);
        // Confirming the save dialog finishes the screen.
        assertTrue(screen.isFinishing());

        // Reopening with 0 restores question 1 as answered: A is ticked and its head is selected.
        screen = openGroup(GROUP, 1101, 0);
        assertTrue(ticked(screen, "A"));
        assertTrue(option(screen, "A").findViewById(R.id.choice_rv_item_head_tv).isSelected());
    }

    @Test
    public void submitUploadsRecordsAndMistakesAndOpensTheScore() {
        Activity score = submitSecondChapter(1102);
        // 307 wrong, 308 unanswered, 309 right: 1 * 100 / 3.
        assertEquals(ScoreActivity.class, score.getClass());
        // Integer division: 100 / 3 leaves 33, so the fraction is dropped.
        assertEquals(33, score.getIntent().getIntExtra("score", -1));
        JsonObject group = ask("/api/v1/user/exam_group/item_list", "group_id", "202", "major_module_id", "1102").getAsJsonObject();
        List<String> statuses = new ArrayList<>();
        // Each record becomes item_id:status, where status 1 is right, 2 wrong and 4 unanswered.
        for (JsonElement record : group.getAsJsonArray("exam_record")) {
            statuses.add(record.getAsJsonObject().get("item_id") + ":" + record.getAsJsonObject().get("status"));
        }
        assertEquals(Arrays.asList("307:2", "308:4", "309:1"), statuses);
        // Only the wrong and unanswered ids reach the mistake list; the right answer, 309, does
        // not.
        assertEquals("[307,308]", ask("/api/v1/user/exam_record/get_mistakes", "major_module_id", "1102")
                .getAsJsonObject().get("mistakes_ids").toString());
        // The question never opened was fetched at submit and kept with its explanation.
        QuestionBean skipped = Realm.getDefaultInstance().where(QuestionBean.class).equalTo("id", 308L).findFirst();
        assertEquals("正确", skipped.getExplainModule().getCorrect());
    }

    @Test
    public void aSyncWithNoDataOpensTheScoreAndOnlyShortAnswersStay() {
        // The sync reply carries ret 0 but no data field, and the submit still opens the score.
        server.replyNext("/api/v1/user/exam_record/sync", "{\"ret\":0,\"res_info\":\"成功\"}");
        assertEquals(ScoreActivity.class, submitSecondChapter(1114).getClass());

        // A group of one short answer, looked at: nothing graded, so the submit keeps the screen.
        server.replyNext("/api/v1/user/exam_group/item_list",
                "{\"ret\":0,\"res_info\":\"成功\",\"data\":{\"items\":[{\"id\":306,\"type\":5}],\"exam_record\":[]}}");
        // The item list reply set just above holds one type 5 question, 306, and no records, so
        // the group opens with nothing answered.
        Activity screen = openGroup(GROUP, 1115, -1);
        type(screen, 0, "会计主体");
        // Two taps on next and then the dialog's confirm submit the typed short answer.
        tap(screen, R.id.question_next_tv);
        tap(screen, R.id.question_next_tv);
        tapDialog(R.id.dialog_mistakes_confirm_tv);
        // waitFor's result is compared with TRUE, so this fails unless the server comes to hold
        // exactly one record for the group.
        assertEquals(Boolean.TRUE, waitFor(() -> ask("/api/v1/user/exam_group/item_list", "group_id", "201", "major_module_id", "1115")
                .getAsJsonObject().getAsJsonArray("exam_record").size() == 1));
        // With no graded question, the score screen does not replace this one, and it stays open.
        assertFalse(screen.isFinishing());
    }
}
