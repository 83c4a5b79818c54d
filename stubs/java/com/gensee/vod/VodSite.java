// Stand-in for the Gensee SDK's VodSite: finds the recording a replay token opens.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

/**
 * A recording is found by domain and room number and opened with its token (the VOD password);
 * the answer arrives on the main thread after getVodObject returns.
 */
public class VodSite {
    /** onVodErr code: domain or room number missing. */
    static final int ERR_PARAM = -100;
    /** onVodErr code: no token to open the recording with. */
    static final int ERR_PASSWORD = 16;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public interface OnVodListener {
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);

        void onVodDetail(VodObject vodObject);
    }

    /** Prepares the site once per process; the stand-in keeps nothing, so it only reports success. */
    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) ret.onTaskRet(true, 0, "");
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        main.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
                listener.onVodErr(ERR_PARAM);
            } else if (TextUtils.isEmpty(param.getVodPwd())) {
                listener.onVodErr(ERR_PASSWORD);
            } else {
                // The vodId passed on is just the domain and room number joined by a slash, not an
                // id from the Gensee server, and onVodDetail and the history callbacks are never
                // called.
                listener.onVodObject(param.getDomain() + "/" + param.getNumber());
            }
        });
    }
}
