// Stand-in for the Gensee SDK's GSOLPlayer: holds the listener type a VOD player reports to.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public class GSOLPlayer {
    public interface OnOLPlayListener {
        void onVideoStart();

        void onAudioLevel(int level);

        void onDocInfo(List<DocInfo> docs);

        void onVideoSize(int position, int width, int height);

        void onPageSize(int position, int width, int height);

        void onLayoutSet(int position, int layout);

        void onBroadCastMsg(List<BroadCastMsg> msgs);

        void onChatCensor(String type, String id);

        void onError(int errCode);

        /** errCode 0 is success; duration is in milliseconds. */
        void onInit(int errCode, boolean hasDoc, int duration, List<DocInfo> docs);

        void onPlayPause();

        void onPlayResume();

        void onPlayStop();

        void onChat(List<ChatMsg> chatMsgs);

        void onCaching(boolean isCaching);

        /** Position in milliseconds reached by a seek. */
        void onSeek(int position);

        /** Position in milliseconds while playing, about once a second. */
        void onPosition(int position);
    }
}
