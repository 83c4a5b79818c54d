/*
 * Shows a local document inside a TbsReaderView and lets the user share it. The route extras give
 * the document path, a scratch directory the reader works in, and the title shown in the bar.
 * initView injects them first, because initTitleBar and openFile both read those fields. openFile
 * adds the reader to the root layout, makes sure the scratch directory exists, and opens the file
 * only if the reader accepts its extension. The title bar's right text view becomes a share button
 * that hands the file to the system chooser, and onDestroy stops and drops the reader.
 */
package com.learn.assistant.file;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.renvenia.lib.common.utils.MimeTypeUtils;
import com.renvenia.lib.common.utils.ToastUtils;
import com.learn.assistant.R;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * <pre>
 *     desc   : 文件预览界面
 * </pre>
 */
@Route(path = "/file/activity")
public class FileActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    @BindView(R.id.file_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.common_right_tv)
    TextView mRightTv;

    /**
     * Filled by injectExtras from the Intent extras of the same names; they stay null until then.
     */
    @Autowired(name = "filePath")
    String filePath;
    @Autowired(name = "tempPath")
    String tempPath;
    @Autowired(name = "fileName")
    String fileName;

    /**
     * Created in openFile and set back to null in onDestroy.
     */
    private TbsReaderView readerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    public void initView() {
        // Must come first, since the title and the reader both read the injected fields.
        injectExtras();
        initTitleBar();
        openFile();
    }

    private void initTitleBar() {
        mTitleTv.setText(fileName);
        mRightTv.setVisibility(View.VISIBLE);
        // Turns the shared title layout's right text view into a share button: an icon on its
        // left, width wrapped to content, and the dp_10 dimension as margin on each side.
        Drawable drawable = getResources().getDrawable(R.mipmap.share_icon);
        mRightTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRightTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
        mRightTv.setLayoutParams(layoutParams);
    }

    private void openFile() {
        // This activity is its own ReaderCallback, and its onCallBackAction ignores every event.
        readerView = new TbsReaderView(this, this);
        mRootLl.addView(readerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        File file = new File(tempPath);
        // The reader keeps its working files in tempPath, so the directory is created when absent;
        // a failed mkdir is only logged and opening still goes ahead.
        if (!file.exists()) {
            Log.e("FileActivity", "准备创建/TbsReaderTemp！！");
            if (!file.mkdir()) {
                Log.d("FileActivity", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", tempPath);
        // preOpen checks whether the reader supports this extension; for an unsupported or empty
        // extension nothing is opened and no message is shown.
        if (readerView.preOpen(getFileExtension(filePath), false)) {
            readerView.openFile(localBundle);
        }
    }

    /**
     * Returns the text after the last dot: "/sdcard/report.pdf" gives "pdf", "notes" gives "", and
     * "archive." also gives "". A dot in a directory counts too, so "/a.b/readme" gives
     * "b/readme".
     */
    private String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.d("FileActivity", "path---->null");
            return "";
        }
        Log.d("FileActivity", "path:" + path);
        int dotIndex = path.lastIndexOf('.');
        // lastIndexOf returns -1 only when there is no dot at all.
        if (dotIndex <= -1) {
            Log.d("FileActivity", "dotIndex <= -1");
            return "";
        }
        String extension = path.substring(dotIndex + 1);
        Log.d("FileActivity", "path.substring(dotIndex + 1)------>" + extension);
        return extension;
    }

    private void injectExtras() {
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and stops the reader before dropping the reference; the null check covers an
        // activity where openFile never created one.
        if (readerView != null) {
            readerView.removeAllViews();
            readerView.onStop();
            readerView = null;
        }
    }

    @OnClick({R.id.common_back_iv, R.id.common_right_tv})
    public void onViewClicked(View view) {
        // Both ids reach here through the view binding; any other id is ignored.
        switch (view.getId()) {
            case R.id.common_back_iv:
                finish();
                break;
            case R.id.common_right_tv:
                share();
                break;
        }
    }

    private void share() {
        // Shares the original document at filePath, not anything the reader wrote to tempPath.
        File targetFile = new File(filePath);
        shareFile(targetFile);
    }

    /**
     * 将系统分享的功能封装后，在需要的地方直接调用
     *
     * @param targetFile 需要分享的文件，传null或文件不存在时提示分享文件不存在
     */
    public void shareFile(File targetFile) {
        if (targetFile != null && targetFile.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android 7.0及以上通过FileProvider提供文件Uri
                Uri contentUri = FileProvider.getUriForFile(
                        this,
                        "com.learn.assistant.fileProvider", targetFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
            }
            // The MIME type is derived from the file path, and the chooser offers apps that accept
            // that type.
            shareIntent.setType(MimeTypeUtils.getMimeType(targetFile.getAbsolutePath()));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content Uri it was handed.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "分享文件"));

        } else {
            ToastUtils.show("分享文件不存在");
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {

    }
}
