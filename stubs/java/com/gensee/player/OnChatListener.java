// Stand-in for the Gensee SDK's OnChatListener: chat events of a live room.
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
    void onChatcensor(String type, String id);

    void onRoomMute(boolean isMute);

    void onMute(boolean isMute);

    void onChatWithPerson(ChatMsg msg);

    void onChatWithPublic(ChatMsg msg);

    void onReconnection();

    void onStuPriChat(boolean isEnable);

    void onPublish(boolean isPublish);
}
