/*
 * Checks grading on group 201 through two signals: whether the pager moves on, and how many local
 * Realm mistake rows exist for a question, user and major. submitMovesOn is the shared check for
 * question types that have a submit button. It also asserts that a page which stays put shows its
 * explanation and a changed button label. Each scenario uses its own major id, so one scenario's
 * answers and mistakes cannot leak into another.
 */
package com.learn.module.question.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.learn.module.question.QuestionTestCase;
import com.learn.module.question.R;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.utils.SpUtils;

import io.realm.Realm;

import org.junit.Test;

/**
 * How an answer is graded (right: the page moves on; wrong: it stays with the answer open) and what the local
 * mistake table keeps. Group 201: page 0 single choice (A right), 1 multiple choice (A and C), 2 true/false (B),
 * 3 fill-in "负债" "所有者权益" (blanks without a shared id), 4 fill-in "60" "120" (one shared id: any order),
 * 5 short answer.
 */
public class GradingRulesTest extends QuestionTestCase {

    /**
     * Counts rows for the question, the major and the fixed user id 10001: 1 means one mistake is
     * stored, and 0 means none or cleared.
     */
    private static int mistakes(long questionId, long majorId) {
        return Realm.getDefaultInstance().where(Mistake.class).equalTo("questionId", questionId)
                .and().equalTo("userId", 10001L).and().equalTo("majorId", majorId).findAll().size();
    }

    /** Submits the shown page's answer with the main button; true when the page moved on (graded right). */
    private static boolean submitMovesOn(Activity screen) {
        // The page index before the tap; comparing it afterwards tells right (moved on) from wrong
        // (stayed).
        int page = currentPage(screen);
        // Checks the button's label before tapping, so a call on a page that is already graded
        // fails here.
        assertEquals("提交", text(screen, R.id.question_next_tv));
        tap(screen, R.id.question_next_tv);
        boolean movedOn = currentPage(screen) != page;
        if (!movedOn) {
            assertTrue(explanationShown(screen));
            assertEquals("下一题", text(screen, R.id.question_next_tv));
        }
        return movedOn;
    }

    @Test
    public void singleChoiceAndTrueFalseAreGradedByTheTappedOption() {
        Activity screen = openGroup(GROUP, 1201, 2);
        // A single-choice tap grades at once, with no submit. A is wrong for 303, so the pager
        // stays on page 2, the explanation opens, the right option B shows its mark and one
        // mistake is stored.
        tapOption(screen, "A");
        assertEquals(2, currentPage(screen));
        assertTrue(explanationShown(screen));
        assertTrue(ticked(screen, "B"));
        assertEquals(1, mistakes(303, 1201));

        screen = openGroup(GROUP, 1202, 2);
        // B is right, so the pager moves to page 3 and no mistake is stored.
        tapOption(screen, "B");
        assertEquals(3, currentPage(screen));
        assertEquals(0, mistakes(303, 1202));
    }

    @Test
    public void multipleChoiceIsRightOnlyWhenEveryOptionMatches() {
        // A fresh major for each attempt, so page 1 always starts unanswered.
        Activity screen = openGroup(GROUP, 1203, 1);
        tapOption(screen, "A");
        assertFalse("a right option missed", submitMovesOn(screen));

        screen = openGroup(GROUP, 1204, 1);
        tapOption(screen, "A");
        tapOption(screen, "B");
        tapOption(screen, "C");
        assertFalse("a wrong option picked", submitMovesOn(screen));

        screen = openGroup(GROUP, 1205, 1);
        // Tapping C before A is still right, so the order of selection does not matter.
        tapOption(screen, "C");
        tapOption(screen, "A");
        assertTrue(submitMovesOn(screen));
    }

    @Test
    public void fillInComparesTheTextsInOrderExceptWithinASharedId() {
        Activity screen = openGroup(GROUP, 1206, 3);
        type(screen, 0, "负债");
        type(screen, 1, "所有者权益");
        assertTrue(submitMovesOn(screen));
        // Page 4: both blanks share one id, so either order is right.
        type(screen, 0, "120");
        type(screen, 1, "60");
        assertTrue(submitMovesOn(screen));

        screen = openGroup(GROUP, 1207, 3);
        type(screen, 0, "所有者权益");
        type(screen, 1, "负债");
        assertFalse("blanks without a shared id keep their order", submitMovesOn(screen));

        screen = openGroup(GROUP, 1208, 3);
        // The trailing space alone makes this wrong, so texts are compared without trimming.
        type(screen, 0, "负债 ");
        type(screen, 1, "所有者权益");
        assertFalse("the text must match exactly", submitMovesOn(screen));
    }

    @Test
    public void shortAnswerIsShownNotGraded() {
        Activity screen = openGroup(GROUP, 1209, 5);
        type(screen, 0, "会计主体、持续经营");
        // A short answer never moves the pager on, so submitMovesOn also checks its explanation
        // and label.
        assertFalse(submitMovesOn(screen));
        assertEquals(0, mistakes(306, 1209));
        // The sheet shows it as looked at (its number in the theme colour), neither right nor wrong.
        tap(screen, R.id.question_answer_sheet_tv);
        RecyclerView cards = popup().getContentView().findViewById(R.id.popup_rv);
        settle();
        // Child 10 of the sheet carries the label "6", for page 5; the child index is not the page
        // index.
        TextView card = cards.getChildAt(10).findViewById(R.id.pop_rv_item_tv);
        assertEquals("6", card.getText().toString());
        assertEquals(ContextCompat.getColor(screen, R.color.common_theme_color), card.getCurrentTextColor());
    }

    @Test
    public void aRightAnswerClearsTheMistakeUnlessAutoDeleteIsOff() {
        Activity screen = openGroup(GROUP, 1210, 0);
        // B is wrong for 301, so one mistake is stored.
        tapOption(screen, "B");
        assertEquals(1, mistakes(301, 1210));
        // redo restarts the group from the answer sheet, so page 0 can be answered again.
        redo(screen);
        tapOption(screen, "A");
        assertEquals(0, mistakes(301, 1210));

        // The flag stays in SpUtils for the rest of this test, which continues under major 1211.
        SpUtils.getInstance().put("autoDeleteMistake", false);
        screen = openGroup(GROUP, 1211, 0);
        tapOption(screen, "B");
        redo(screen);
        tapOption(screen, "A");
        assertEquals(1, mistakes(301, 1211));
    }

    @Test
    public void aGradedChoiceTakesNoMoreTapsAndBlanksKeepTheirTexts() {
        Activity screen = openGroup(GROUP, 1212, 0);
        tapOption(screen, "A");
        ((ViewPager) screen.findViewById(R.id.question_vp)).setCurrentItem(0);
        tapOption(screen, "B");
        assertEquals(0, mistakes(301, 1212));
        assertFalse(option(screen, "B").findViewById(R.id.choice_rv_item_head_tv).isSelected());

        screen = openGroup(GROUP, 1213, 3);
        type(screen, 0, "负债");
        type(screen, 1, "所有者权益");
        // As the list does when it reuses one blank's view for the other.
        RecyclerView list = page(screen).findViewById(R.id.question_rv);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Binds the second blank's holder to position 0 and the first blank's to position 1.
        // Grading right afterwards shows that rebinding neither loses nor swaps the typed answers.
        list.getAdapter().bindViewHolder(second, 0);
        list.getAdapter().bindViewHolder(first, 1);
        assertTrue(submitMovesOn(screen));
    }

    /**
     * Opens the answer sheet, taps its popup_anew_tv control and settles; callers then answer page
     * 0 again.
     */
    private void redo(Activity screen) {
        tap(screen, R.id.question_answer_sheet_tv);
        click(popup().getContentView().findViewById(R.id.popup_anew_tv));
        settle();
    }
}
