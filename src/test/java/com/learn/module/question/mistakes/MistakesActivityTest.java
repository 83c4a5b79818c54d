/*
 * Tests the mistakes screen, opened through the router with a SectionBean whose question ids
 * become one pager page each. The first test records real mistakes by submitting group 202 under a
 * fresh major id, then checks the page contents, the correction link and deletion, verifying the
 * server's mistake list with ask. The second covers an empty id list, an id beyond int range, and
 * a delete that fails once and then succeeds. The third checks that a failed load offers a retry
 * that fails again visibly.
 */
package com.learn.module.question.mistakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.learn.module.question.QuestionTestCase;
import com.learn.module.question.R;
import com.renvenia.lib.common.bean.SectionBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MistakesActivityTest extends QuestionTestCase {

    /** The mistakes screen as the Major tab's mistakes list opens it: one page per question id of a section. */
    private Activity openMistakes(int majorId, Long... questionIds) {
        // The section id and title are fixed; only the question ids vary, and they are passed as
        // Long values.
        SectionBean section = new SectionBean(2, "第二节 会计要素");
        section.setQuestionIds(new ArrayList<>(Arrays.asList(questionIds)));
        ARouter.getInstance().build("/mistakes/activity").withInt("majorId", majorId).withSerializable("sectionBean", section).navigation();
        Activity screen = nextScreen();
        // Settles so the first page can start loading before callers poll it.
        settle();
        return screen;
    }

    @Test
    public void pagesCorrectionAndDelete() {
        // 307 answered wrong and 308 left unanswered at submit: both are in the mistake book.
        submitSecondChapter(1105);
        // The same major id 1105 as the submit, so the mistakes recorded there are the ones
        // listed.
        Activity screen = openMistakes(1105, 307L, 308L);
        assertEquals("错题记录", text(screen, R.id.common_title_tv));
        assertTrue(body(screen), body(screen).endsWith("1.下列属于流动资产的是( )。"));
        assertTrue(ticked(screen, "C"));
        assertTrue(explanationShown(screen));

        tap(screen, R.id.common_right_tv);
        // The correction screen receives the shown question's id and the major id as int extras.
        Intent correction = nextScreen().getIntent();
        assertEquals(307, correction.getIntExtra("questionId", 0));
        assertEquals(1105, correction.getIntExtra("majorId", 0));

        tap(page(screen), R.id.mistake_delete_ll);
        // Deleting page 0 moves the pager to page 1; waiting for that lets the remove request
        // finish before the server is asked.
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.mistake_vp)).getCurrentItem() == 1);
        settle();
        // Only 308 is left, so the delete removed 307 on the server, not just the page.
        assertEquals("[308]", ask("/api/v1/user/exam_record/get_mistakes", "major_module_id", "1105")
                .getAsJsonObject().get("mistakes_ids").toString());
        // The next page is the question fetched at submit, shown from the local bank with its explanation.
        assertTrue(body(screen), body(screen).endsWith("2.负债是企业过去的交易或事项形成的现时义务。"));
        assertTrue(explanationShown(screen));
    }

    @Test
    public void noPagesLongIdsAndAFailedDelete() {
        Activity empty = openMistakes(1112);
        tap(empty, R.id.common_right_tv);
        // With no ids there is no page, so the right button starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // 4294967297 is 2^32 + 1, which becomes 1 if cast to int; reading it back as a long checks
        // that newInstance keeps the full value.
        assertEquals(4294967297L, MistakeFragment.newInstance(1112, 4294967297L, 0).getArguments().getLong("questionId"));

        Activity screen = openMistakes(1113, 307L, 308L);
        body(screen);
        // The next remove reply is a failure (ret 1), so the page must stay where it is.
        server.replyNext("/api/v1/user/exam_record/remove_mistakes", "{\"ret\":1,\"res_info\":\"删除失败\"}");
        tap(page(screen), R.id.mistake_delete_ll);
        waitFor(() -> "删除失败".equals(toast()));
        assertEquals("删除失败", toast());
        assertEquals("删除", ((TextView) page(screen).findViewById(R.id.mistake_delete_tv)).getText().toString());
        // Tapped again, the delete goes through and the next page shows.
        tap(page(screen), R.id.mistake_delete_ll);
        // The second tap is not given the failing reply and goes through, so the pager moves to
        // page 1.
        assertEquals(Boolean.TRUE, waitFor(() -> ((ViewPager) screen.findViewById(R.id.mistake_vp)).getCurrentItem() == 1));
    }

    @Test
    public void retryAfterAnErrorAsksAgain() {
        // Id 999 leads the page to its error view, which the wait below depends on.
        Activity screen = openMistakes(1106, 999L);
        View retry = waitFor(() -> {
            View button = page(screen).findViewById(R.id.error_btn);
            // isShown needs the button and all its ancestors to be visible, so a button that is
            // present but hidden keeps the wait going.
            return button != null && button.isShown() ? button : null;
        });
        click(retry);
        // Asked again: the error comes back instead of the spinner staying.
        assertEquals(Boolean.TRUE, waitFor(() -> {
            idleFor(100);
            return retry.isShown();
        }));
    }
}
