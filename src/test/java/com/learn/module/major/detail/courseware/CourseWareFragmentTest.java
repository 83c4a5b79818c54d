/*
 * Drives the courseware tab (tab index 2) of a course's detail screen and follows one file row's
 * download button. The download manager's task status and the button's shown state are checked
 * separately. The latch from slowDownloads is held while the test pauses the download and is
 * released before resuming, so the pause is seen before the transfer can end. Each test sets the
 * files field before calling button(), because button() looks up the outline row in that list.
 */
package com.learn.module.major.detail.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.learn.assistant.file.FileActivity;
import com.learn.module.major.MajorTestCase;
import com.learn.module.major.R;
import com.learn.module.major.detail.MajorDetailActivity;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.renvenia.lib.view.progress.ProgressView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class CourseWareFragmentTest extends MajorTestCase {

    private static final String OUTLINE = "经济法概论考试大纲.doc";

    private RecyclerView files;

    @Test
    public void aFileDownloadsPausesResumesAndOpens() {
        CountDownLatch gate = slowDownloads();
        MajorDetailActivity detail = openCourse("基础会计");
        showTab(detail, 2);
        files = page(detail, CourseWareFragment.class).getView().findViewById(R.id.rv);
        assertEquals(Arrays.asList("第一章 会计概述讲义.pdf", "第二章 会计要素笔记.txt", OUTLINE), rows(files));
        String url = server.url() + "/files/law-outline.doc";

        click(button());
        // Waits until the manager's task and the row's button both report LOADING, so the next tap
        // acts on a running download.
        assertTrue(waitFor(() -> status(url) == Progress.LOADING && button().getCurrentState() == Progress.LOADING));
        click(button());
        assertEquals(Progress.PAUSE, status(url));
        assertEquals(Progress.PAUSE, button().getCurrentState());
        // Released only after the pause is asserted; the resume tap below then lets the transfer
        // run to its end.
        gate.countDown();

        click(button());
        assertTrue(waitFor(() -> button().getCurrentState() == Progress.FINISH));
        // The path comes from the finished task's progress, and 102400 bytes is the whole file on
        // disk.
        File file = new File(OkDownload.getInstance().getTask(url).progress.filePath);
        assertEquals(102400, file.length());

        // A tap on the row opens a finished file, as its button does.
        click(rowWithText(files, OUTLINE).findViewById(R.id.courseWare_rv_item_ll));
        Intent open = startedScreen();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("filePath"));
        assertEquals("law-outline.doc", open.getStringExtra("fileName"));
        // Once the file is finished, the button opens it too, with the same path as the row tap.
        click(button());
        assertEquals(file.getPath(), startedScreen().getStringExtra("filePath"));
    }

    @Test
    public void aDownloadLeftPausedGoesOnInTheListOpenedAgain() {
        CountDownLatch gate = slowDownloads();
        openFiles();
        click(button());
        assertTrue(waitFor(() -> button().getCurrentState() == Progress.LOADING));
        click(button());
        gate.countDown();

        // Opening the course again builds a new list, so the paused state must come from the
        // download manager's existing task.
        openFiles();
        assertEquals(Progress.PAUSE, button().getCurrentState());
        click(button());
        assertTrue(waitFor(() -> button().getCurrentState() == Progress.FINISH));
    }

    private void openFiles() {
        MajorDetailActivity detail = openCourse("基础会计");
        showTab(detail, 2);
        files = page(detail, CourseWareFragment.class).getView().findViewById(R.id.rv);
    }

    private ProgressView button() {
        return rowWithText(files, OUTLINE).findViewById(R.id.courseWare_rv_item_pv);
    }

    private static int status(String url) {
        // -1 means no task yet; getTask is called only after hasTask finds one for the url.
        return OkDownload.getInstance().hasTask(url) ? OkDownload.getInstance().getTask(url).progress.status : -1;
    }
}
