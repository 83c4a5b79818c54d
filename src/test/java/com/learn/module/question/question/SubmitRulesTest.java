/*
 * Plays whole groups through the question screen and reads back the server's view of each submit.
 * It checks the percent handed to the score screen, the grade in the module detail, each record's
 * status and answers, the mistake ids, and the local Mistake rows in Realm. The exam helper finds
 * a group's entry in the major module detail, which is where the grade is kept.
 */
package com.learn.module.question.question;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.learn.module.question.QuestionTestCase;
import com.learn.module.question.R;
import com.renvenia.lib.common.bean.Mistake;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * What a submit sends and scores: percent = right * 100 / (right + wrong + unanswered), looked-at short answers left
 * out; the grade band (0-25: 0, 26-50: 1, 51-75: 2, above: 3) kept on the server; the records with unanswered sent
 * as status 4; wrong and unanswered questions into the mistake book. Seed course 11 holds group 201, course 12
 * group 203 (310 single choice, right D; 311 multiple choice A B C).
 */
public class SubmitRulesTest extends QuestionTestCase {

    /**
     * Scans the module detail's exam array for the matching exam_group_id; an absent group fails
     * the test with an AssertionError instead of returning null.
     */
    private JsonObject exam(String majorId, int groupId) {
        for (JsonElement e : ask("/api/v1/user/major_module/detail", "major_module_id", majorId).getAsJsonObject().getAsJsonArray("exam")) {
            if (e.getAsJsonObject().get("exam_group_id").getAsInt() == groupId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no group " + groupId);
    }

    @Test
    public void percentGradeRecordsAndMistakes() {
        Activity screen = openGroup(GROUP, 11, -1);
        // 301 is right with A and moves on alone. 302 takes A, C and the button. The A on 303 is
        // wrong, so the screen stays, and the sheet is used to skip ahead.
        tapOption(screen, "A");
        tapOption(screen, "A");
        tapOption(screen, "C");
        tap(screen, R.id.question_next_tv);
        tapOption(screen, "A");
        tap(screen, R.id.question_answer_sheet_tv);
        RecyclerView cards = popup().getContentView().findViewById(R.id.popup_rv);
        settle();
        // Child 10 of the sheet's list is the card of 306, passing over the fill-ins 304 and 305.
        click(cards.getChildAt(10));
        type(screen, 0, "四项");
        tap(screen, R.id.question_next_tv);
        tap(screen, R.id.question_next_tv);
        // Only the two fill-ins were never answered.
        assertEquals("当前还有2道题目未提交答案", dialogText(R.id.dialog_mistakes_content_tv));
        tapDialog(R.id.dialog_mistakes_confirm_tv);
        Activity score = laterScreen();

        // Right 301, 302; wrong 303; unanswered 304, 305; 306 looked at: 2 * 100 / 5.
        assertEquals(40, score.getIntent().getIntExtra("score", -1));
        // 40 falls in the 26-50 band, so the grade is 1.
        assertEquals(1, exam("11", GROUP).get("grade").getAsInt());
        List<String> records = new ArrayList<>();
        for (JsonElement e : ask("/api/v1/user/exam_group/item_list", "group_id", "201", "major_module_id", "11")
                .getAsJsonObject().getAsJsonArray("exam_record")) {
            JsonObject record = e.getAsJsonObject();
            records.add(record.get("item_id") + ":" + record.get("status") + ":" + record.get("answers"));
        }
        // Options are recorded by position from 1, A as 1 and C as 3, each with an empty value.
        // The unanswered fill-ins send an empty list. The looked-at short answer is id 0 with the
        // typed text and status 3.
        assertEquals(Arrays.asList("301:1:[{\"id\":1,\"value\":\"\"}]", "302:1:[{\"id\":1,\"value\":\"\"},{\"id\":3,\"value\":\"\"}]",
                "303:2:[{\"id\":1,\"value\":\"\"}]", "304:4:[]", "305:4:[]", "306:3:[{\"id\":0,\"value\":\"四项\"}]"), records);
        assertEquals("[303,304,305]", ask("/api/v1/user/exam_record/get_mistakes", "major_module_id", "11")
                .getAsJsonObject().get("mistakes_ids").toString());
        for (long id : new long[]{303, 304, 305}) {
            // Each mistake is stored once locally, keyed by question, user 10001 and major 11.
            assertEquals(1, Realm.getDefaultInstance().where(Mistake.class).equalTo("questionId", id)
                    .and().equalTo("userId", 10001L).and().equalTo("majorId", 11L).findAll().size());
        }
    }

    @Test
    public void halfRightIsStillTheOneStarBand() {
        Activity screen = openGroup(203, 12, -1);
        // D on 310 is right and moves on; A alone on 311 answers it without matching A B C.
        tapOption(screen, "D");
        tapOption(screen, "A");
        tap(screen, R.id.question_next_tv);
        tap(screen, R.id.question_next_tv);
        // No question is left unanswered, so the dialog asks about the last question instead of
        // counting gaps.
        assertEquals("已经到最后一题是否提交?", dialogText(R.id.dialog_mistakes_content_tv));
        tapDialog(R.id.dialog_mistakes_confirm_tv);
        // 1 * 100 / 2 = 50, the top of the 26-50 band, so the grade is still 1.
        assertEquals(50, laterScreen().getIntent().getIntExtra("score", -1));
        assertEquals(1, exam("12", 203).get("grade").getAsInt());
    }
}
