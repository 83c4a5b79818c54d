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
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FileActivityTest extends AppTestCase {

    /** Opens the viewer the way a finished courseware download does: its file, its folder and its name. */
    private FileActivity open(File file, File folder) {
        launch();
        login("student01", "123456");
        ARouter.getInstance().build("/file/activity")
                .withString("filePath", file.getAbsolutePath())
                .withString("tempPath", folder.getAbsolutePath())
                .withString("fileName", file.getName())
                .navigation();
        return (FileActivity) nextScreen();
    }

    @Test
    public void showsTheFileInTheReaderAndSharesItThroughTheFileProvider() throws IOException {
        File file = new File(app.getFilesDir(), "第一章 会计概述讲义.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        FileActivity screen = open(file, app.getFilesDir());

        assertEquals(file.getName(), ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        LinearLayout root = screen.findViewById(R.id.file_root_ll);
        TbsReaderView reader = (TbsReaderView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(file.getName(), ((TextView) reader.getChildAt(0)).getText().toString());

        click(screen.findViewById(R.id.common_right_tv));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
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
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMissingFileIsNotSharedAndOnlyTheTempFolderIsMade() {
        File file = new File(app.getFilesDir(), "经济法概论考试大纲.doc");
        File temp = new File(app.getFilesDir(), "TbsReaderTemp");
        FileActivity screen = open(file, temp);

        assertTrue(temp.isDirectory());
        assertFalse(file.exists());
        click(screen.findViewById(R.id.common_right_tv));
        assertEquals("分享文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
