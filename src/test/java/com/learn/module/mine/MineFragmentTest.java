/*
 * Tests the Mine tab of the main screen: the user header, the folding services list, the menu rows
 * and logout. openMine logs in, launches the app and selects the fourth bottom bar item, then
 * keeps the MineFragment's root view in mine for the helpers. Results are read from the next
 * started activity, from dialogs, from SpUtils and from files in the app's folders. The version
 * test changes the installed versionCode through Robolectric to decide whether an update is
 * offered.
 */
package com.learn.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.learn.assistant.testing.AppTestCase;
import com.renvenia.lib.common.utils.SpUtils;
import com.renvenia.lib.view.bottombar.BottomBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppTestCase {

    private FragmentActivity main;
    private View mine;

    /** Logs in, starts the app and opens the Mine tab. */
    private void openMine(String account, String password) {
        login(account, password);
        main = (FragmentActivity) launch();
        BottomBar bar = main.findViewById(com.learn.assistant.R.id.main_bottomBar);
        click(bar.getChildAt(3));
        // The fragment is found by type; if none is a MineFragment, mine stays null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row of the menu (0 change phone, 1 password, 2 cache, 3 version); row 0 of the list is the services header. */
    private void tapMenu(int row) {
        RecyclerView rv = mine.findViewById(R.id.mine_rv);
        // Scrolls first and idles 100 ms so the row is laid out before
        // findViewHolderForAdapterPosition looks for it.
        rv.scrollToPosition(row + 1);
        idleFor(100);
        click(rv.findViewHolderForAdapterPosition(row + 1).itemView);
    }

    private String startedScreen() {
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // Gives the short class name of the started activity, or null when waitFor finds none.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void showsTheUserAndTheServicesInService() {
        openMine("student01", "123456");
        assertEquals("张明", text(mine, R.id.mine_name_tv));
        assertEquals("ID:  10001", text(mine, R.id.mine_userId_tv));

        RecyclerView services = mine.findViewById(R.id.mine_service_rv);
        View header = (View) services.getParent();
        ImageView arrow = header.findViewById(R.id.mine_rv_item_open_iv);
        // The services adapter is filled from a request, so the test waits for its single item
        // before toggling.
        assertNotNull(waitFor(() -> services.getAdapter().getItemCount() == 1));
        // The list starts folded; a header click opens it and sets the arrow to mine_open, and an
        // arrow click folds it again.
        assertEquals(View.GONE, services.getVisibility());
        click(header);
        assertEquals(View.VISIBLE, services.getVisibility());
        assertEquals(R.drawable.mine_open, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        idleFor(100);
        View row = services.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024级会计学专升本辅导班", text(row, R.id.service_item_tv));
        assertEquals("服务中", text(row, R.id.service_item_type_tv));
        click(arrow);
        assertEquals(View.GONE, services.getVisibility());
        assertEquals(R.drawable.mine_close, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changePhoneAsksWhetherAPhoneIsBoundAndPasswordOpensItsScreen() {
        openMine("student01", "123456");
        tapMenu(0);
        assertEquals("com.renvenia.module.login.change.ChangePhoneActivity", startedScreen());
        // A user with a bound phone goes straight to ChangePhoneActivity, with no dialog left
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapMenu(1);
        assertEquals("com.renvenia.module.login.change.ChangePwActivity", startedScreen());
    }

    @Test
    public void withoutAPhoneChangePhoneOpensBindPhone() {
        openMine("student02", "abc123");
        tapMenu(0);
        // student02 has no bound phone, so the same row opens BindPhoneActivity.
        assertEquals("com.renvenia.module.login.bind.BindPhoneActivity", startedScreen());
    }

    @Test
    public void clearsTheCacheOnlyAfterTheConfirm() throws IOException {
        openMine("student01", "123456");
        File cached = new File(app.getCacheDir(), "image_cache/1.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes, which the dialog reports as 2.0KB.
            out.write(new byte[2048]);
        }
        tapMenu(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_mistakes_content_tv).contains("2.0KB"));
        click(dialog.findViewById(R.id.dialog_mistakes_cancel_tv));
        // A cancel leaves the cached file in place.
        assertTrue(cached.exists());

        tapMenu(2);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mistakes_confirm_tv));
        assertFalse(cached.exists());
        // Clearing the cache leaves the login token as it was.
        assertFalse(SpUtils.getInstance().getString("user_token").isEmpty());
    }

    @Test
    public void onlyANewerVersionIsOfferedThenDownloadedWithProgressAndInstalled() {
        openMine("student01", "123456");
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With installed versionCode 2 no offer appears and haveNewVersion stays false; lowered to
        // 1, the offer for V1.1.0 shows.
        installed.versionCode = 2;
        tapMenu(3);
        idleFor(500);
        assertNull(waitFor(() -> ShadowDialog.getLatestDialog()));
        assertFalse(SpUtils.getInstance().getBoolean("haveNewVersion", false));

        installed.versionCode = 1;
        tapMenu(3);
        Dialog offer = waitFor(() -> ShadowDialog.getLatestDialog());
        assertEquals("V1.1.0", text(offer.getWindow().getDecorView(), R.id.version_name_tv));
        assertTrue(SpUtils.getInstance().getBoolean("haveNewVersion", false));
        click(offer.findViewById(R.id.version_confirm_tv));
        assertFalse(offer.isShowing());

        // Robolectric's package manager has not granted installs: once downloaded, the app asks for the setting.
        Intent settings = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.learn.assistant", settings.getDataString());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog reached 100 and was closed before the setting was asked for.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_pb)).getProgress());
        assertFalse(progress.isShowing());
        // Back without the permission: the setting is not opened again.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled result does not open the setting again.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Asked again, the downloaded file is used: the offer closes and the setting is asked for, now granted.
        tapMenu(3);
        // Waits for a dialog other than the old progress one, which is the new offer.
        Dialog again = waitFor(() -> ShadowDialog.getLatestDialog() != progress ? ShadowDialog.getLatestDialog() : null);
        click(again.findViewById(R.id.version_confirm_tv));
        assertFalse(again.isShowing());
        settings = waitFor(() -> shadowOf(main).getNextStartedActivity());
        // Installs are granted before the result returns, so RESULT_OK leads straight to the
        // install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is shared through the app's file provider and stored in getFilesDir as
        // assistant-1.1.0.apk.
        assertEquals("com.learn.assistant.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/assistant-1.1.0.apk"));
        assertTrue(new File(app.getFilesDir(), "assistant-1.1.0.apk").length() > 0);
    }

    @Test
    public void logoutEndsTheSessionKeepsTheAccountAndGoesToLogin() throws IOException {
        openMine("student01", "123456");
        String token = SpUtils.getInstance().getString("user_token");
        click(mine.findViewById(R.id.mine_exit_iv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
        assertEquals("com.renvenia.module.login.login.view.LoginActivity", startedScreen());
        assertTrue(main.isFinishing());
        assertEquals("student01", SpUtils.getInstance().getString("user_account"));
        // Logout clears the token and nickname but keeps user_account.
        assertEquals("", SpUtils.getInstance().getString("user_token"));
        assertEquals("", SpUtils.getInstance().getString("user_nickName"));
        // The server no longer knows the token.
        Request request = new Request.Builder().url(server.url() + "/api/v1/student/phone_is_bind")
                .header("token", token).post(new FormBody.Builder().build()).build();
        assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"ret\":-3"));
    }
}
