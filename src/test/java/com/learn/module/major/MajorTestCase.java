/*
 * Shared base for the major module's tests: it resets the local Realm data and the downloader's
 * state before each test, and provides steps that log in, open the 专业 tab, a course list and a
 * course's detail screen, waiting for each loading view to finish. Other helpers slow file
 * downloads behind a latch, post requests to the server as the logged-in user, read stored answer
 * records back from Realm, and turn lists into strings of their visible texts so tests can compare
 * whole rows. The steps build on each other: openCourse calls openMajorTab and then shownCourses,
 * and the row helpers lay the list out before reading it.
 */
package com.learn.module.major;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.learn.assistant.testing.AppTestCase;
import com.learn.module.major.detail.MajorDetailActivity;
import com.learn.module.major.major.view.CoursesFragment;
import com.learn.module.major.major.view.MajorFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.QuestionGroup;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.view.bottombar.BottomBar;

import io.realm.Realm;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.junit.Before;

/**
 * The major tab's tests start as a user does: logged in through the server, the app started from its launcher, the
 * main screen's 专业 tab tapped; then a course is opened from its list.
 */
public abstract class MajorTestCase extends AppTestCase {

    /**
     * Set by enterMajorTab; subclasses read the main screen from here.
     */
    protected Activity main;

    /** A phone that has stored no answers, groups or mistakes yet. */
    @Before
    public void forgetStoredAnswers() {
        Realm realm = Realm.getDefaultInstance();
        // All four tables are cleared in one transaction, so a test never starts with one table
        // cleared and another still holding the previous test's rows.
        realm.executeTransaction(r -> {
            r.where(QuestionRecord.class).findAll().deleteAllFromRealm();
            r.where(QuestionGroup.class).findAll().deleteAllFromRealm();
            r.where(Mistake.class).findAll().deleteAllFromRealm();
            r.where(QuestionBean.class).findAll().deleteAllFromRealm();
        });
        realm.close();
    }

    /** A phone that has downloaded nothing yet: the downloader's tasks and records outlive a test otherwise. */
    @Before
    public void forgetDownloads() throws ReflectiveOperationException {
        // The downloader is a singleton that outlives each test, so its task map is emptied here.
        OkDownload.getInstance().getTaskMap().clear();
        // DownloadManager keeps its records in a private field, so they are reached by reflection;
        // if that field is not found, every test fails here with NoSuchFieldException.
        Field records = DownloadManager.class.getDeclaredField("records");
        records.setAccessible(true);
        ((Map<?, ?>) records.get(DownloadManager.getInstance())).clear();
    }

    /**
     * A slow network: downloads of files stop after their first 64 KB until the returned gate opens (a
     * cancelled download gives up then).
     */
    protected CountDownLatch slowDownloads() {
        CountDownLatch gate = new CountDownLatch(1);
        OkGo okGo = OkGo.getInstance();
        // As a network interceptor it sees each response, but it only wraps the body for paths
        // under /files/; every other response is returned untouched.
        okGo.setOkHttpClient(okGo.getOkHttpClient().newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().startsWith("/files/")) {
                return response;
            }
            ResponseBody body = response.body();
            Source slow = new ForwardingSource(body.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // Once 64 KB (65536 bytes) have been read, each further read waits up to 10
                    // seconds for the gate; when the wait times out the read goes ahead anyway, so
                    // with a gate that never opens the download still finishes, slowly.
                    if (read >= 64 * 1024) {
                        try {
                            gate.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Interruption becomes an InterruptedIOException, so the call fails as
                            // an I/O error, which is how a cancelled download gives up.
                            throw new InterruptedIOException();
                        }
                    }
                    // At most 8 KB is read per call, so the threshold is crossed in steps: after
                    // eight full reads the count is 65536 and the ninth read waits.
                    long n = super.read(sink, Math.min(byteCount, 8192));
                    // End of stream returns -1, which must not lower the count.
                    read += Math.max(n, 0);
                    return n;
                }
            };
            // The new body keeps the original content type and length, so the downloader still
            // sees the full size.
            return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(slow)))
                    .build();
        }).build());
        return gate;
    }

    /** Logs in as student01, starts the app and taps 专业; returns the tab once its majors have loaded. */
    protected MajorFragment openMajorTab() {
        return openMajorTab("student01", "123456");
    }

    protected MajorFragment openMajorTab(String account, String password) {
        login(account, password);
        return enterMajorTab();
    }

    /** Starts the app with the login stored now and taps 专业; returns the tab once its majors have loaded or failed. */
    protected MajorFragment enterMajorTab() {
        main = launch();
        BottomBar bar = main.findViewById(R.id.main_bottomBar);
        // Child 2 of the bottom bar is the 专业 tab.
        click(bar.getChildAt(2));
        MajorFragment tab = waitFor(() -> find(main, MajorFragment.class));
        // The spinner goes away whether the majors loaded or failed, so this returns in both
        // cases.
        waitFor(() -> !loading(tab.getView().findViewById(R.id.major_loadingView)));
        return tab;
    }

    /** The course list that the tab shows now, once it has loaded. */
    protected CoursesFragment shownCourses(MajorFragment tab) {
        CoursesFragment page = waitFor(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // Only a shown page with a view counts, since other course lists stay in the
                // manager hidden behind it.
                if (f instanceof CoursesFragment && !f.isHidden() && f.getView() != null) {
                    return (CoursesFragment) f;
                }
            }
            return null;
        });
        waitFor(() -> !loading(page.getView().findViewById(R.id.coursesLoadingView)));
        return page;
    }

    /** Opens the course of that name from the first major's list and returns its detail screen, loaded. */
    protected MajorDetailActivity openCourse(String name) {
        CoursesFragment courses = shownCourses(openMajorTab());
        click(rowWithText(courses.getView().findViewById(R.id.coursesRv), name));
        MajorDetailActivity detail = (MajorDetailActivity) nextScreen();
        waitFor(() -> !loading(detail.findViewById(R.id.detail_loadingView)));
        return detail;
    }

    /** Shows the detail screen's tab of that index (0 lessons, 1 practice, 2 courseware, 3 mistakes) as a tap on it does. */
    protected static void showTab(MajorDetailActivity detail, int index) {
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // The tab strip is the TabLayout's first child and each tab view is one of its children,
        // so the index selects the tab by position.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /** The tab page of the detail screen, of that type. */
    protected static <T extends Fragment> T page(MajorDetailActivity detail, Class<T> type) {
        return find(detail, type);
    }

    /** The next screen the app asked for, without building it. */
    protected Intent startedScreen() {
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // A null result becomes a plain assertion failure instead of a null pointer later in the
        // test.
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return next;
    }

    /** Sends a request to the server as the logged-in user, as this user's other phone would. */
    protected String send(String path, String json) {
        Request request = new Request.Builder()
                .url(server.url() + path)
                .header("token", SpUtils.getInstance().getString("user_token"))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        // A fresh OkHttpClient is used rather than OkGo's, so interceptors a test installed, such
        // as slowDownloads, do not touch these calls.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // Any reply whose body lacks "ret":0 fails the test with the path and body, and I/O
            // errors fail it too.
            if (!body.contains("\"ret\":0")) {
                throw new AssertionError(path + ": " + body);
            }
            return body;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The answers of a group as the question screen syncs them: question id and status (1 right, 3 left out of the score). */
    protected void answered(int course, int group, int grade, int... idAndStatus) {
        StringBuilder records = new StringBuilder();
        // Arguments come in pairs, so answered(5, 2, 80, 11, 1, 12, 3) sends two records: item 11
        // with status 1 and item 12 with status 3.
        for (int i = 0; i < idAndStatus.length; i += 2) {
            records.append(i == 0 ? "" : ",").append("{\"item_id\":").append(idAndStatus[i])
                    .append(",\"status\":").append(idAndStatus[i + 1]).append(",\"answers\":[]}");
        }
        send("/api/v1/user/exam_record/sync", "{\"grade\":[{\"major_module_id\":" + course + ",\"group_id\":" + group
                + ",\"grade\":" + grade + ",\"exam_record\":[" + records + "]}]}");
    }

    /** The answers this phone keeps for student01 in the course's group, as question:state, each marked as sent. */
    protected static String storedRecords(int course, int group) {
        Realm realm = Realm.getDefaultInstance();
        List<QuestionRecord> records = new ArrayList<>(realm.where(QuestionRecord.class)
                .equalTo("questionGroupId", group).and().equalTo("majorId", course).and().equalTo("userId", 10001L).findAll());
        realm.close();
        // Sorting by question id gives a fixed order, for example "11:1 12:3(not sent) ".
        records.sort((a, b) -> Long.compare(a.getQuestionId(), b.getQuestionId()));
        StringBuilder out = new StringBuilder();
        for (QuestionRecord r : records) {
            out.append(r.getQuestionId()).append(':').append(r.getState()).append(r.isCommit() ? " " : "(not sent) ");
        }
        return out.toString();
    }

    /** How the server dates a seed video of this month: its day and time. */
    protected static String startOf(int day, String time) {
        // For day 22 and "15:00:00" it gives the 22nd of the current month in yyyy-MM-dd form
        // followed by a space and the time.
        return java.time.YearMonth.now().atDay(day) + " " + time;
    }

    protected static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // Returns the first fragment of the type that already has a view, or null when none does.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** True while a loading view shows its spinner. */
    protected static boolean loading(View loadingView) {
        View spinner = loadingView.findViewById(com.renvenia.lib.view.R.id.loading_iv);
        // A missing spinner counts as not loading, and so does a spinner whose parent layout is
        // hidden.
        return spinner != null && ((View) spinner.getParent()).getVisibility() == View.VISIBLE;
    }

    /** The texts of a list's rows (each row's text views, joined by "|"), as laid out now. */
    protected static List<String> rows(RecyclerView rv) {
        // Only rows that exist as child views after layout are read, so rows below the 4000-pixel
        // height are left out.
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(texts(rv.getChildAt(i)));
        }
        return rows;
    }

    protected static View rowWithText(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // The failure message lists every row shown, to tell a wrong text apart from a missing
        // row.
        throw new AssertionError("no row shows " + text + " in " + rows(rv));
    }

    /** Visible texts of a view and its children, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children, and empty text views
        // add nothing, so no blank segments appear between the "|" marks.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Lays a list out at a phone's size, so its rows exist as views; lets the list's change animations end
     * first, so a row that was replaced is no longer among them.
     */
    protected static void layout(View view) {
        measureAndLayout(view);
        // The first pass creates the rows and starts any change animations; the half-second idle
        // lets them end, and the second pass lays out the final rows.
        idleFor(500);
        measureAndLayout(view);
    }

    private static void measureAndLayout(View view) {
        // EXACTLY specs force a 1080 by 4000 pixel size whatever the view's own layout params ask
        // for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
