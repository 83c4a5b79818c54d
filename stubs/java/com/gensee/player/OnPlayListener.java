// Stand-in for the Gensee SDK's OnPlayListener: what a live player reports about its room.
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onErr(int errCode);

    void onPageSize(int pos, int w, int h);

    void onVideoBegin();

    void onVideoEnd();

    void onAudioLevel(int level);

    void onCaching(boolean isCaching);

    void onDocSwitch(int docType, String docName);

    void onJoin(int result);

    void onVideoSize(int width, int height, boolean isAs);

    void onLeave(int reason);

    void onRollcall(int timeout);

    void onReconnecting();

    void onLiveText(String language, String text);

    void onLiveInfo(LiveInfo liveInfo);

    void onScreenStatus(boolean isAs);

    void onCameraNotify(int status);

    void onGetUserInfo(UserInfo[] userInfos);

    void onSubject(String subject);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSavePath);

    void onVideoDataNotify();

    void onRosterTotal(int total);

    void onIdcList(List<PingEntity> idcs);

    void onUserJoin(UserInfo info);

    void onUserLeave(UserInfo info);

    void onRewordEnable(boolean enable, boolean rewardEnable);

    void onRedBagTip(RewardResult result);

    void onGotoPay(PayInfo payInfo);

    void onThirdVote(String url);

    void onModuleFocus(int module);

    void onLottery(int cmd, String info);

    void onUserUpdate(UserInfo info);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onPublicMsg(BroadCastMsg msg);

    void onPublish(boolean isPlay);
}
