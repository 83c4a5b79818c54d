// Stand-in for Tencent X5's com.tencent.smtt.sdk.TbsReaderView (document reader): opens the file it is given and shows its name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    /** The document types the reader opens. */
    private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    public TbsReaderView(Context context, ReaderCallback callback) {
        // The callback is ignored, so onCallBackAction is never called by this stub.
        super(context);
    }

    /** Whether the reader can open a file of this type (its extension). */
    public boolean preOpen(String type, boolean download) {
        // The download flag is ignored; the fixed TYPES list alone decides.
        return type != null && TYPES.contains(type.toLowerCase(Locale.ROOT));
    }

    /** Opens the file at the bundle's "filePath" and shows its name. */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        TextView nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(file.canRead() ? file.getName() : "无法打开 " + file.getName());
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Closes the open file. */
    public void onStop() {
        removeAllViews();
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
