/*
 * Tests the practice page (tab 1 of the course detail). It lists a course's exercise groups and
 * opens either the question screen or, once answers exist for a group, the score screen. Records
 * added through answered, and a grade written into Realm, change what later taps and redraws show.
 * The detail field is kept so a test can switch tabs away and back.
 */
package com.learn.module.major.detail.practice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.module.major.MajorTestCase;
import com.learn.module.major.R;
import com.learn.module.question.question.QuestionActivity;
import com.learn.module.question.score.ScoreActivity;
import com.learn.module.major.detail.MajorDetailActivity;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.QuestionGroup;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Test;

public class PracticeFragmentTest extends MajorTestCase {

    private static final String QUESTIONS = QuestionActivity.class.getName();
    private static final String SCORE = ScoreActivity.class.getName();

    private MajorDetailActivity detail;
    private RecyclerView exams;

    private void openPractice() {
        detail = openCourse("基础会计");
        showTab(detail, 1);
        exams = page(detail, PracticeFragment.class).getView().findViewById(R.id.rv);
    }

    @Test
    public void eachExerciseOpensItsQuestionsOrItsScoreWhenDone() {
        openPractice();
        assertEquals(Arrays.asList("第一章 章节练习|6题|未完成", "第二章 章节练习|3题|未完成"), rows(exams));

        click(rowWithText(exams, "第二章 章节练习"));
        Intent questions = startedScreen();
        assertEquals(QUESTIONS, questions.getComponent().getClassName());
        ExamBean exam = (ExamBean) questions.getSerializableExtra("examBean");
        assertEquals("第二章 章节练习|202", exam.getName() + "|" + exam.getExamGroupId());
        assertEquals(11, questions.getIntExtra("majorId", 0));

        // The trailing numbers pair question ids with statuses, as storedRecords shows; with one
        // of the three at status 1, the score passed is 33.
        answered(11, 202, 1, 307, 1, 308, 2, 309, 2);
        click(rowWithText(exams, "第二章 章节练习"));
        Intent score = startedScreen();
        assertEquals(SCORE, score.getComponent().getClassName());
        assertEquals(33, score.getIntExtra("score", 0));
        assertEquals(Arrays.asList(307, 308, 309), score.getSerializableExtra("questionIds"));
        assertEquals("307:1 308:2 309:2 ", storedRecords(11, 202));
    }

    @Test
    public void anExerciseTheServerSendsNoDataForOpensItsQuestions() {
        openPractice();
        // A reply with no data for the question list still leads to the questions screen.
        server.replyNext("/api/v1/user/exam_group/item_list", "{\"ret\":0,\"res_info\":\"成功\"}");

        click(rowWithText(exams, "第一章 章节练习"));

        assertEquals(QUESTIONS, startedScreen().getComponent().getClassName());
    }

    @Test
    public void aGradeKeptOnThePhoneIsShownWhenThePageComesBack() {
        openPractice();
        Realm realm = Realm.getDefaultInstance();
        // Writes a grade of 3 for group 201 straight into Realm, with no server call.
        realm.executeTransaction(r -> {
            QuestionGroup group = new QuestionGroup();
            group.setGroupId(201);
            group.setGrade(3);
            r.copyToRealm(group);
        });
        realm.close();

        // Leaving for tab 0 and coming back makes the page show its rows again, so the stored
        // grade is read.
        showTab(detail, 0);
        showTab(detail, 1);

        View row = rowWithText(exams, "第一章 章节练习");
        assertEquals("第一章 章节练习|6题|已完成", texts(row));
        TextView state = row.findViewById(R.id.practice_rv_item_state_tv);
        // A done exercise shows 已完成 in #FFA000 and a visible rating bar whose progress is the
        // grade, 3.
        assertEquals(Color.parseColor("#FFA000"), state.getCurrentTextColor());
        AppCompatRatingBar stars = row.findViewById(R.id.practice_rv_item_study_state_ratingBar);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(3, stars.getProgress());
    }
}
