/*
 * Base class for the question-screen tests. Every test logs in first, then opens a question group
 * through the router and drives the pager screen. It finds the shown page's fragment, scans that
 * page's list rows and taps views, and lets the looper run after each action with settle. Lookups
 * that may lag behind loading are polled through waitFor, and a result that is still missing
 * becomes an AssertionError with a short message. The same helpers serve both the question pager
 * and the mistakes pager by falling back from the question_* ids to the mistake_* ids. ask calls
 * the test server directly with the stored user token, so a test can check server state after
 * acting on screen.
 */
package com.learn.module.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.learn.assistant.testing.AppTestCase;
import com.renvenia.lib.common.bean.ExamBean;
import com.renvenia.lib.common.utils.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the question screens as the Major screens do (ARouter with examBean, majorId, checkPosition) for a
 * logged-in user, and reads and taps what a user sees there. The app keeps its local store (Realm) for the
 * whole run, so each test works under its own major id.
 */
public abstract class QuestionTestCase extends AppTestCase {

    /** Seed group 201: 301 single (A right), 302 multiple (A, C), 303 true/false (B), 304 and 305 fill-in, 306 short answer. */
    protected static final int GROUP = 201;

    /**
     * Runs before every test in the subclasses, so the user is set up before any screen opens or
     * ask sends its token.
     */
    @Before
    public void logIn() {
        login("student01", "123456");
    }

    /**
     * Builds an ExamBean holding only a group id and a name: GROUP gets one name and any other id
     * gets the other. It routes to the question screen with the major id and check position, then
     * waits until the shown page's list has a row, so callers get a screen whose first page is
     * laid out. GradingRulesTest opens with a page index such as 2 and then finds the pager on
     * that page.
     */
    protected Activity openGroup(int groupId, int majorId, int checkPosition) {
        ExamBean exam = new ExamBean();
        exam.setExamGroupId(groupId);
        exam.setName(groupId == GROUP ? "第一章 章节练习" : "第二章 章节练习");
        ARouter.getInstance().build("/question/activity")
                .withSerializable("examBean", exam)
                .withInt("majorId", majorId)
                .withInt("checkPosition", checkPosition)
                .navigation();
        Activity screen = nextScreen();
        // row returns null until a page and its rows exist, which keeps waitFor polling; any ->
        // true takes the first row found.
        waitFor(() -> row(screen, any -> true));
        return screen;
    }

    /**
     * Group 202 (307 single choice, right C; 308 true/false; 309 fill-in "费用"): 307 answered wrong, the sheet
     * jumps over 308 to 309, answered right, and the group is submitted. Returns the score screen.
     */
    protected Activity submitSecondChapter(int majorId) {
        Activity screen = openGroup(202, majorId, -1);
        tapOption(screen, "A");
        tap(screen, R.id.question_answer_sheet_tv);
        // The answer sheet opens as a popup window, so its card list is read from the latest popup
        // and then settled, so its children are laid out before they are indexed.
        RecyclerView cards = popup().getContentView().findViewById(R.id.popup_rv);
        settle();
        // Child index 5 follows the sheet's child layout for this group; it is not the question's
        // page index.
        click(cards.getChildAt(5));
        type(screen, 0, "费用");
        tap(screen, R.id.question_next_tv);
        tapDialog(R.id.dialog_mistakes_confirm_tv);
        // laterScreen rather than nextScreen, because the score screen starts only after the
        // looper's clock has moved on.
        return laterScreen();
    }

    /** The screen the app starts next, letting the looper's clock run (the score screen opens after a delay). */
    protected Activity laterScreen() {
        // Each poll advances the looper by 100 ms before asking the shadow application for the
        // next started intent. getNextStartedActivity removes that intent from the queue, so it is
        // handed out only once.
        Intent next = waitFor(() -> {
            idleFor(100);
            return shadowOf(app).getNextStartedActivity();
        });
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return start(next);
    }

    /** Asks the server as the app's user would (form parameters, the user's token) and returns the data. */
    protected JsonElement ask(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params are read as name, value pairs: ("major_module_id", "1105") adds one form field.
        // An odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The token is read from SpUtils under user_token, so ask only works once logIn has run.
        Request request = new Request.Builder().url(server.url() + path)
                .header("token", SpUtils.getInstance().getString("user_token")).post(form.build()).build();
        // try-with-resources closes the response. Only the data member of the top-level JSON
        // object is returned, which is null when the reply has no such member. An IOException
        // fails the test as an AssertionError.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the looper run a while, so layout passes and delayed posts happen. */
    protected static void settle() {
        // Ten steps of 50 ms each, so 500 ms of looper time in all.
        for (int i = 0; i < 10; i++) {
            idleFor(50);
        }
    }

    /** The view of the page the pager shows. */
    protected static View page(Activity screen) {
        View page = waitFor(() -> shownPage(screen));
        if (page == null) {
            throw new AssertionError("no page shown");
        }
        return page;
    }

    /**
     * Uses whichever pager the screen has, question_vp or else mistake_vp. It picks the fragment
     * whose questionPosition argument equals the pager's current item and whose view exists, and
     * skips fragments that have no arguments. It returns null while no such fragment exists, which
     * is what lets callers poll it.
     */
    private static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.question_vp) != null
                ? (ViewPager) screen.findViewById(R.id.question_vp) : (ViewPager) screen.findViewById(R.id.mistake_vp);
        // The fragment manager also holds fragments for neighbouring pages the pager keeps alive;
        // only the questionPosition match singles out the shown one.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getView() != null
                    && fragment.getArguments().getInt("questionPosition") == pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * The first row of the shown page's list that passes the test, scrolled into view (rows below a tall picture
     * are off screen); null if there is none yet.
     */
    protected static View row(Activity screen, Predicate<View> test) {
        // Settles first, so a page that has just been switched to has bound its rows.
        settle();
        View page = shownPage(screen);
        if (page == null) {
            return null;
        }
        RecyclerView list = page.findViewById(R.id.question_rv) != null
                ? (RecyclerView) page.findViewById(R.id.question_rv) : (RecyclerView) page.findViewById(R.id.mistake_rv);
        // A list with no adapter yet counts as empty, so row returns null and polling callers try
        // again.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A holder is null for a position that is not laid out; scrolling to it and settling
            // binds it. A row that is still not bound after that is skipped, not waited for.
            if (holder == null) {
                list.scrollToPosition(i);
                settle();
                holder = list.findViewHolderForAdapterPosition(i);
            }
            // Rows are tested in adapter order and the scan stops at the first match; type depends
            // on this order to count text fields.
            if (holder != null && test.test(holder.itemView)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The shown page's question text, once it has loaded. */
    protected static String body(Activity screen) {
        String body = waitFor(() -> {
            View page = shownPage(screen);
            if (page == null) {
                return null;
            }
            TextView text = page.findViewById(R.id.question_body_tv) != null
                    ? (TextView) page.findViewById(R.id.question_body_tv) : (TextView) page.findViewById(R.id.mistake_body_tv);
            // Empty text means the question has not loaded yet, and returning null keeps waitFor
            // polling.
            return text.length() > 0 ? text.getText().toString() : null;
        });
        if (body == null) {
            throw new AssertionError("no question shown");
        }
        return body;
    }

    /** The option row headed A, B, ... on the shown page. */
    protected static View option(Activity screen, String head) {
        View found = waitFor(() -> row(screen, row -> {
            TextView headView = row.findViewById(R.id.choice_rv_item_head_tv);
            // contentEquals compares the whole head text, so "A" does not match a head reading
            // "AB".
            return headView != null && head.contentEquals(headView.getText());
        }));
        if (found == null) {
            throw new AssertionError("no option " + head);
        }
        return found;
    }

    /**
     * True when the option's right mark is visible. The option is found through option, so a
     * missing option throws instead of returning false.
     */
    protected static boolean ticked(Activity screen, String head) {
        return option(screen, head).findViewById(R.id.choice_rv_item_right_iv).getVisibility() == View.VISIBLE;
    }

    /** Whether the shown page has its explanation row (shown or not). */
    protected static boolean explanationRow(Activity screen) {
        return row(screen, row -> row.findViewById(R.id.explain_rv_item_ll) != null) != null;
    }

    /** Whether the explanation row of the shown page is visible. */
    protected static boolean explanationShown(Activity screen) {
        View row = row(screen, any -> any.findViewById(R.id.explain_rv_item_ll) != null);
        return row != null && row.findViewById(R.id.explain_rv_item_ll).getVisibility() == View.VISIBLE;
    }

    protected static void tapOption(Activity screen, String head) {
        option(screen, head).performClick();
        settle();
    }

    /** Types into the n-th text field (fill-in blank or free answer) of the shown page. */
    protected static void type(Activity screen, int n, String text) {
        TextView field = waitFor(() -> {
            // seen is a one-element array so the lambda can count text-field rows. Because of the
            // post-increment, the n-th field (0-based) passes: with n = 1 the first field row sees
            // 0 and fails, and the second sees 1 and passes. The array is created inside the
            // waitFor lambda, so the count restarts on every poll.
            int[] seen = {0};
            View row = row(screen, any -> (any.findViewById(R.id.fill_question_rv_item_content_et) != null
                    || any.findViewById(R.id.free_question_rv_item_content_et) != null) && seen[0]++ == n);
            if (row == null) {
                return null;
            }
            // When a row holds both kinds of field, the fill-in field is taken over the
            // free-answer one.
            View input = row.findViewById(R.id.fill_question_rv_item_content_et);
            return (TextView) (input != null ? input : row.findViewById(R.id.free_question_rv_item_content_et));
        });
        if (field == null) {
            throw new AssertionError("no text field " + n);
        }
        // settle lets whatever the text change triggers run before the next step.
        field.setText(text);
        settle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void tap(Activity screen, int id) {
        // Searches from the decor view, so any view in the activity's window can be found by id.
        tap(screen.getWindow().getDecorView(), id);
    }

    protected static void tap(View parent, int id) {
        click(parent.findViewById(id));
        settle();
    }

    protected static int currentPage(Activity screen) {
        // Reads question_vp only; the mistakes tests read mistake_vp directly.
        return ((ViewPager) screen.findViewById(R.id.question_vp)).getCurrentItem();
    }

    /** The dialog on screen, or null. */
    protected static Dialog dialog() {
        // getLatestDialog still returns a dialog after it has been dismissed, so isShowing turns a
        // closed dialog into null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String dialogText(int id) {
        // dialogText and tapDialog need a showing dialog; with none, dialog() is null and the call
        // throws NullPointerException.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected static void tapDialog(int id) {
        click(dialog().findViewById(id));
        settle();
    }

    protected PopupWindow popup() {
        // The most recent popup window created in the application, which is how the answer sheet
        // is reached after its button is tapped.
        return shadowOf(app).getLatestPopupWindow();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts shown under a view, in order (hidden views and their children left out). */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE (INVISIBLE or GONE) cuts off its whole subtree. Text views
        // with empty text are skipped. Texts come depth-first, parent before children: a visible
        // layout holding a TextView "A" and a gone TextView "B" gives [A].
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
