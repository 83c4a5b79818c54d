/*
 * Downloads courseware from the test server with the app's own downloader, opens it in
 * FileActivity through the router as the courseware list does, and checks what the screen shows
 * and how it shares the file. One test follows a present file through the reader view and the
 * share chooser down to the file provider. The other deletes the download first and expects a
 * toast and no started activity.
 */
package com.learn.assistant.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.learn.assistant.R;
import com.learn.assistant.testing.AppTestCase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FileActivityTest extends AppTestCase {

    /** From the app's start: downloads a courseware with the app's downloader and opens it as the courseware list does. */
    private Progress download(String path) {
        // Logging in and launching first lets the app set itself up as it would for a user before
        // the download starts.
        login("student01", "123456");
        launch();
        String url = server.url() + "/files/" + path;
        // The URL doubles as the download tag, which is how DownloadManager finds the record
        // below.
        OkDownload.request(url, OkGo.get(url)).save().start();
        // Polls until the record reports FINISH; waitFor returns null once its attempts run out,
        // and the caller then fails on progress.
        return waitFor(() -> {
            Progress progress = DownloadManager.getInstance().get(url);
            return progress != null && progress.status == Progress.FINISH ? progress : null;
        });
    }

    private FileActivity open(Progress progress) {
        // The three extras carry the saved file path, its folder and its name.
        ARouter.getInstance().build("/file/activity")
                .withString("filePath", progress.filePath)
                .withString("tempPath", progress.folder)
                .withString("fileName", progress.fileName)
                .navigation();
        // nextScreen builds whatever activity the navigation started, and the cast fails if that
        // was not FileActivity.
        return (FileActivity) nextScreen();
    }

    @Test
    public void showsTheCoursewareInTheReaderAndSharesItThroughTheFileProvider() {
        Progress progress = download("chapter1.pdf");
        File file = new File(progress.filePath);
        FileActivity screen = open(progress);

        assertEquals(progress.fileName, ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        LinearLayout root = screen.findViewById(R.id.file_root_ll);
        // The reader view is expected to be the last child added to the root layout.
        TbsReaderView reader = (TbsReaderView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(file.getName(), ((TextView) reader.getChildAt(0)).getText().toString());

        click(screen.findViewById(R.id.common_right_tv));
        // getNextStartedActivity takes intents off a queue; nextScreen already took the one that
        // opened this screen, so this is the share intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.learn.assistant.fileProvider", uri.getAuthority());
        // The provider gives the receiving app this very file.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(file.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        click(screen.findViewById(R.id.common_back_iv));
        // Back finishes the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDownloadThatIsGoneIsNotShared() {
        Progress progress = download("law-outline.doc");
        File file = new File(progress.filePath);
        // Deletes the finished download so the screen opens a path that no longer exists.
        assertTrue(file.delete());
        FileActivity screen = open(progress);

        // Nothing is made in its place (only the temp folder would be).
        assertFalse(file.exists());
        click(screen.findViewById(R.id.common_right_tv));
        // The share tap ends in this toast and no chooser.
        assertEquals("分享文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
