/*
 * Exercises the lessons page of a course detail. It is the page reached without switching tabs,
 * and its one list mixes series headers, lectures, exercises and courseware. Each test opens 基础会计
 * through openLessons, which stores the RecyclerView in lessons so that tap, button and stateShown
 * can find rows by their text. A tap is judged by the Intent of the next started screen, by a
 * toast, or by the row's badge and ProgressView state. Some tests bind rows on the adapter by hand
 * to see how a reused holder is redrawn, and server.replyNext swaps in the next reply so the
 * server can disagree with what the list showed.
 */
package com.learn.module.major.detail.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.learn.module.major.MajorTestCase;
import com.learn.module.major.R;
import com.learn.module.question.question.QuestionActivity;
import com.learn.module.question.score.ScoreActivity;
import com.learn.module.major.detail.MajorDetailActivity;
import com.learn.module.video.live.LiveActivity;
import com.learn.module.video.vod.ReplayActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.bean.LiveCodeBean;
import com.renvenia.lib.common.bean.TokenBean;
import com.renvenia.lib.view.progress.ProgressView;
import com.learn.assistant.file.FileActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LessonsFragmentTest extends MajorTestCase {

    private static final String QUESTIONS = QuestionActivity.class.getName();
    private static final String SCORE = ScoreActivity.class.getName();

    private RecyclerView lessons;

    /**
     * Unlike the other detail tests, there is no showTab call here: the lessons page is the one
     * shown on opening.
     */
    private RecyclerView openLessons(String course) {
        MajorDetailActivity detail = openCourse(course);
        lessons = page(detail, LessonsFragment.class).getView().findViewById(R.id.rv);
        return lessons;
    }

    /**
     * Taps the lessons_rv_item_ll layout inside the row found by text; series headers are clicked
     * on the row itself instead.
     */
    private void tap(String lesson) {
        click(rowWithText(lessons, lesson).findViewById(R.id.lessons_rv_item_ll));
    }

    @Test
    public void seriesShowTheirLessonsAndFoldAway() {
        openLessons("基础会计");
        // A row reads as its texts joined by '|': a lecture gives its name, a kind-time-teacher
        // line built with startOf, and its badge; an exercise gives its count and state.
        assertEquals(Arrays.asList("第一章 会计概述",
                "会计的概念与目标|直播  " + startOf(3, "09:00:00") + "  陈老师|直播中",
                "会计的职能|直播  " + startOf(3, "14:00:00") + "  陈老师|即将开始",
                "第一章 章节练习|6题|未完成",
                "第一章 会计概述讲义.pdf"), rows(lessons).subList(0, 5));
        // Folding the first series removes its four child rows (15 to 11), and the next header
        // moves up under it.
        assertEquals(15, rows(lessons).size());

        click(rowWithText(lessons, "第一章 会计概述"));
        assertEquals(Arrays.asList("第一章 会计概述", "第二章 会计要素"), rows(lessons).subList(0, 2));
        assertEquals(11, rows(lessons).size());

        // A second click unfolds the series, so its first lecture is back right below the header.
        click(rowWithText(lessons, "第一章 会计概述"));
        assertEquals("会计的概念与目标", rows(lessons).get(1).split("\\|")[0]);
        assertEquals(15, rows(lessons).size());
    }

    @Test
    public void aLectureOpensItsLiveOrReplayScreen() {
        openLessons("基础会计");

        // 会计的概念与目标 is live now and opens LiveActivity with a LiveCodeBean; the next two lectures
        // open ReplayActivity with a TokenBean instead.
        tap("会计的概念与目标");
        Intent live = startedScreen();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("会计的概念与目标", live.getStringExtra("videoName"));
        assertEquals("gs101", ((LiveCodeBean) live.getSerializableExtra("codeBean")).getCode());

        tap("资产的确认");
        Intent replay = startedScreen();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("资产的确认", replay.getStringExtra("videoName"));
        assertEquals("vod103pwd", ((TokenBean) replay.getSerializableExtra("tokenBean")).getToken());

        // This one also goes to the replay screen; only its token is checked.
        tap("收入与费用");
        Intent onDemand = startedScreen();
        assertEquals(ReplayActivity.class.getName(), onDemand.getComponent().getClassName());
        assertEquals("vod112pwd", ((TokenBean) onDemand.getSerializableExtra("tokenBean")).getToken());
    }

    @Test
    public void lecturesOnTheBaijiayunPlatformOpenItsRooms() {
        openLessons("基础会计");

        tap("会计的职能");
        // Lectures on this platform start the player's VideoPlayActivity; the first two pass a
        // room text, and the third passes a videoId and a token.
        assertEquals("直播间 bjy102code @e12345", startedScreen().getStringExtra(VideoPlayActivity.EXTRA_ROOM));
        tap("负债的确认");
        assertEquals("回放 20260104 @e12345", startedScreen().getStringExtra(VideoPlayActivity.EXTRA_ROOM));
        tap("所有者权益");
        Intent video = startedScreen();
        assertEquals(30260105L, video.getLongExtra("videoId", 0));
        assertEquals("bjy105token", video.getStringExtra("token"));
    }

    @Test
    public void aLectureThatChangedSinceTheListIsShownAndOpenedAsItIsNow() {
        openLessons("基础会计");

        // The status the server gives at tap time decides the screen, and the row is then redrawn
        // with the replay line and badge.
        tap("借贷记账法");

        Intent replay = startedScreen();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("vod111pwd", ((TokenBean) replay.getSerializableExtra("tokenBean")).getToken());
        assertEquals("借贷记账法|回放  " + startOf(28, "09:00:00") + "  陈老师|回放", texts(rowWithText(lessons, "借贷记账法")));
    }

    @Test
    public void aLectureAboutToStartSinceTheListWasShownGetsItsBadgeBack() {
        openLessons("基础会计");
        LessonsAdapter adapter = (LessonsAdapter) lessons.getAdapter();
        // Makes a view-type-1 holder and binds it by hand to position 11, so the test keeps a row
        // it can inspect after the refresh.
        BaseViewHolder row = adapter.createViewHolder(lessons, 1);
        adapter.bindViewHolder(row, 11); // 会计等式, not started: no badge
        // The next status reply gives status 2, 即将开始, for a lecture the list showed as not
        // started.
        server.replyNext("/api/v1/user/video/get_status", "{\"ret\":0,\"res_info\":\"成功\",\"data\":{\"course_video_id\":107,"
                + "\"name\":\"会计等式\",\"type\":1,\"status\":2,\"status_text\":\"即将开始\",\"platform\":0,\"live_stream\":\"live-107\"}}");

        tap("会计等式");
        assertEquals(LiveActivity.class.getName(), startedScreen().getComponent().getClassName());
        adapter.onBindViewHolder(row, 11, Collections.singletonList(1)); // the row's refresh the tap asked for

        // Both the badge text and its ProgressView come back once the status is 即将开始.
        assertEquals("即将开始", ((TextView) row.getView(R.id.lessons_rv_item_state_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.getView(R.id.lessons_rv_item_state_pv).getVisibility());
    }

    @Test
    public void lecturesThatCannotBeWatchedSaySo() {
        openLessons("基础会计");

        tap("会计等式");
        // This toast follows the status reply, so the test waits for it; the offline lecture's
        // toast below is checked at once.
        assertEquals("还未开课哦", waitFor(() -> toast("还未开课哦")));
        tap("会计要素面授答疑");
        assertEquals("线下课无法打开哦", ShadowToast.getTextOfLatestToast());
        // Neither tap started a screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anExerciseOpensTheQuestionsOrTheScoreOnceAnswered() {
        openLessons("基础会计");

        tap("第一章 章节练习");
        Intent questions = startedScreen();
        assertEquals(QUESTIONS, questions.getComponent().getClassName());
        ExamBean exam = (ExamBean) questions.getSerializableExtra("examBean");
        // The intent carries group 201 with 6 questions, course id 11 and a checkPosition of -1.
        assertEquals("第一章 章节练习|201|6", exam.getName() + "|" + exam.getExamGroupId() + "|" + exam.getExamCount());
        assertEquals(11, questions.getIntExtra("majorId", 0));
        assertEquals(-1, questions.getIntExtra("checkPosition", 0));

        // Answered on another phone: 3 right, 2 wrong, 1 left out of the score.
        answerGroup201();
        tap("第一章 章节练习");
        Intent score = startedScreen();
        assertEquals(SCORE, score.getComponent().getClassName());
        // The score screen gets 60 for these records, and questionIds lists all six in order.
        assertEquals(60, score.getIntExtra("score", 0));
        assertEquals(201, score.getIntExtra("questionGroupId", 0));
        assertEquals(Arrays.asList(301, 302, 303, 304, 305, 306), score.getSerializableExtra("questionIds"));
        // Each synced record is kept on the phone; 305 is stored with 0 although it was sent with
        // status 4.
        assertEquals("301:1 302:2 303:1 304:3 305:0 306:1 ", storedRecords(11, 201));
    }

    @Test
    public void anExerciseTheServerSendsNoDataForOpensTheQuestions() {
        openLessons("基础会计");
        // A reply with no data field for the question list still leads to the questions screen.
        server.replyNext("/api/v1/user/exam_group/item_list", "{\"ret\":0,\"res_info\":\"成功\"}");

        tap("第一章 章节练习");

        assertEquals(QUESTIONS, startedScreen().getComponent().getClassName());
    }

    @Test
    public void anExerciseStartedAgainElsewhereDropsTheStoredAnswers() {
        openLessons("基础会计");
        answerGroup201();
        tap("第一章 章节练习");
        assertEquals(SCORE, startedScreen().getComponent().getClassName());

        // A grade of -1 with no records sends the next tap to the questions and empties the stored
        // records for group 201.
        send("/api/v1/user/exam_record/sync", "{\"grade\":[{\"major_module_id\":11,\"group_id\":201,\"grade\":-1,\"exam_record\":[]}]}");
        tap("第一章 章节练习");

        assertEquals(QUESTIONS, startedScreen().getComponent().getClassName());
        assertEquals("", storedRecords(11, 201));
    }

    @Test
    public void coursewareDownloadsPausesResumesAndOpens() {
        CountDownLatch gate = slowDownloads();
        openLessons("基础会计");
        // Only the first tap uses this view; later taps look the row up again through button(),
        // which follows whatever view shows that row now.
        ProgressView button = rowWithText(lessons, "第一章 会计概述讲义.pdf").findViewById(R.id.lessons_rv_item_state_pv);
        String url = server.url() + "/files/chapter1.pdf";

        click(button);
        assertTrue(waitFor(() -> state(url) == Progress.LOADING && stateShown("第一章 会计概述讲义.pdf") == Progress.LOADING));
        click(button());
        assertEquals(Progress.PAUSE, state(url));
        assertEquals(Progress.PAUSE, stateShown("第一章 会计概述讲义.pdf"));
        gate.countDown();

        click(button());
        assertTrue(waitFor(() -> stateShown("第一章 会计概述讲义.pdf") == Progress.FINISH));
        File file = new File(OkDownload.getInstance().getTask(url).progress.filePath);
        // The whole file, 204800 bytes, is on disk once the button shows FINISH.
        assertEquals(204800, file.length());

        click(button());
        Intent open = startedScreen();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("filePath"));
        assertEquals("chapter1.pdf", open.getStringExtra("fileName"));
        // tempPath is the folder that holds the downloaded file.
        assertEquals(file.getParent(), open.getStringExtra("tempPath"));
    }

    @Test
    public void aRowReusedBetweenALiveLectureAndCoursewareShowsEachRightly() {
        openLessons("基础会计");
        LessonsAdapter adapter = (LessonsAdapter) lessons.getAdapter();
        // The list reuses a row scrolled out of sight for the next one coming in.
        BaseViewHolder row = adapter.createViewHolder(lessons, 1);
        ProgressView button = row.getView(R.id.lessons_rv_item_state_pv);

        adapter.bindViewHolder(row, 1); // 会计的概念与目标, live now: its badge, which does nothing
        adapter.bindViewHolder(row, 4); // 第一章 会计概述讲义.pdf
        // Tapping while the holder is bound to the courseware row starts a task for chapter1.pdf
        // and puts the button in WAITING.
        click(button);
        assertTrue(OkDownload.getInstance().hasTask(server.url() + "/files/chapter1.pdf"));
        assertEquals(Progress.WAITING, button.getCurrentState());

        adapter.bindViewHolder(row, 2); // 会计的职能, live soon: the badge again, not the file's state
        // Bound to a lecture again, the button shows NONE even though the chapter1.pdf task still
        // exists.
        assertEquals(Progress.NONE, button.getCurrentState());
    }

    private static String toast(String text) {
        // Returns null until the latest toast matches, so waitFor keeps polling.
        return text.equals(ShadowToast.getTextOfLatestToast()) ? text : null;
    }

    private ProgressView button() {
        return rowWithText(lessons, "第一章 会计概述讲义.pdf").findViewById(R.id.lessons_rv_item_state_pv);
    }

    private int stateShown(String name) {
        return ((ProgressView) rowWithText(lessons, name).findViewById(R.id.lessons_rv_item_state_pv)).getCurrentState();
    }

    private static int state(String url) {
        // Has no -1 fallback, so it is only called after a download for the url has been started.
        return OkDownload.getInstance().getTask(url).progress.status;
    }

    private void answerGroup201() {
        // Syncs group 201 of course 11 with grade 2 and six records; 304 and 305 carry no answers,
        // and 306's answer is text under id 0.
        send("/api/v1/user/exam_record/sync", "{\"grade\":[{\"major_module_id\":11,\"group_id\":201,\"grade\":2,\"exam_record\":["
                + "{\"item_id\":301,\"status\":1,\"answers\":[{\"id\":1,\"value\":\"\"}]},"
                + "{\"item_id\":302,\"status\":2,\"answers\":[{\"id\":2,\"value\":\"\"}]},"
                + "{\"item_id\":303,\"status\":1,\"answers\":[{\"id\":2,\"value\":\"\"}]},"
                + "{\"item_id\":304,\"status\":3,\"answers\":[]},"
                + "{\"item_id\":305,\"status\":4,\"answers\":[]},"
                + "{\"item_id\":306,\"status\":1,\"answers\":[{\"id\":0,\"value\":\"会计主体、持续经营、会计分期、货币计量。\"}]}]}]}");
    }

}
