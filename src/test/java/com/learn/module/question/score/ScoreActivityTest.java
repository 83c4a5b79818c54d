/*
 * Checks the score screen: its star image and message follow the score bands, its cards open
 * submitted questions for viewing only, and its again button resets the group. The first test
 * reaches the screen by submitting a chapter; the second opens it directly through ARouter with
 * chosen scores.
 */
package com.learn.module.question.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.learn.module.question.QuestionTestCase;
import com.learn.module.question.R;
import com.learn.module.question.question.QuestionActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScoreActivityTest extends QuestionTestCase {

    @Test
    public void starsCardsAndAgain() {
        // The same submit as in the question tests scores 33, which is inside the one-star band.
        Activity score = submitSecondChapter(1103);
        settle();
        assertEquals("你只获得一颗星,你还需继续联系哟!", text(score, R.id.score_tv));
        ImageView stars = score.findViewById(R.id.score_iv);
        // getCreatedFromResId gives the resource the star drawable was built from.
        assertEquals(R.mipmap.pop_one_star, shadowOf(stars.getDrawable()).getCreatedFromResId());
        // One card per question by type: 307 wrong and 309 right show their marks, 308 unanswered its number.
        RecyclerView cards = score.findViewById(R.id.score_rv);
        assertEquals(Arrays.asList("单选题", "答对", "答错", "未答", "判断题", "2", "填空题"), texts(cards));

        // A card opens its question; the group was submitted, so the screen only shows it.
        click(cards.getChildAt(3));
        // Child 3 of the score list is the card of question 2, id 308.
        Activity question = nextScreen();
        assertEquals(QuestionActivity.class, question.getClass());
        assertTrue(body(question), body(question).endsWith("2.负债是企业过去的交易或事项形成的现时义务。"));
        tap(question, R.id.common_back_iv);
        // No save dialog appears, because back from a submitted group just finishes.
        assertNull(dialog());
        assertTrue(question.isFinishing());

        // "Again" forgets the group on the server and here, and opens the questions afresh; a failed try can be
        // tapped again.
        server.replyNext("/api/v1/user/exam_record/sync", "{\"ret\":1,\"res_info\":\"同步失败\"}");
        // The first tap on again gets a sync failure: its res_info is toasted and the score screen
        // stays. The second tap succeeds.
        tap(score, R.id.score_anew_tv);
        waitFor(() -> "同步失败".equals(toast()));
        assertEquals("同步失败", toast());
        tap(score, R.id.score_anew_tv);
        question = laterScreen();
        assertTrue(score.isFinishing());
        // A successful again leaves the group with no records on the server.
        assertEquals("[]", ask("/api/v1/user/exam_group/item_list", "group_id", "202", "major_module_id", "1103")
                .getAsJsonObject().get("exam_record").toString());
        assertEquals(0, currentPage(question));
        page(question);
        tap(question, R.id.question_next_tv);
        assertEquals(1, currentPage(question));
        assertFalse(ticked(question, "A"));
        assertTrue(explanationRow(question));
        tap(question, R.id.common_back_iv);
        // The reopened group is live again, so back asks the save question.
        assertNotNull(dialog());
    }

    @Test
    public void starsFollowTheScoreBands() {
        // Each neighbouring pair straddles a band edge: 25 and 26, 50 and 51, 75 and 76.
        int[] scores = {25, 26, 50, 51, 75, 76};
        int[] stars = {R.mipmap.pop_zero_star, R.mipmap.pop_one_star, R.mipmap.pop_one_star, R.mipmap.pop_two_star,
                R.mipmap.pop_two_star, R.mipmap.pop_three_star};
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            // As the practice tab opens a group that is done.
            ARouter.getInstance().build("/score/activity").withInt("questionGroupId", 202).withInt("score", scores[i])
                    .withInt("majorId", 1107).withSerializable("questionIds", new ArrayList<Integer>()).navigation();
            Activity score = nextScreen();
            settle();
            ImageView image = score.findViewById(R.id.score_iv);
            // The score goes into the failure message to show which band broke.
            assertEquals("score " + scores[i], stars[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            texts.add(text(score, R.id.score_tv));
        }
        assertEquals(Arrays.asList("你没有获得星星,你还需继续联系哟!", "你只获得一颗星,你还需继续联系哟!", "你只获得一颗星,你还需继续联系哟!",
                "你只获得二颗星,你还需继续联系哟!", "你只获得二颗星,你还需继续联系哟!", "恭喜你获得了三颗星,你真优秀!"), texts);
    }
}
