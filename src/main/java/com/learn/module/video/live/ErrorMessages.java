/*
 * Maps numeric codes from replay playback, from live-room errors and from live-room status to
 * Chinese messages shown to the user, through three independent static lookups. Each lookup
 * returns a parameter-error message asking the user to contact the class teacher for any code it
 * does not list, so none of them ever returns null.
 */
package com.learn.module.video.live;

public class ErrorMessages {
    /**
     * Codes are specific to each method, so the same number gives different text in getErrorText
     * or getStatusText. Replay codes include negative values.
     */
    public static String getReplayError(int code) {
        // Codes -201, -108 to -106, -100, 15 and 18 return the same text as the default, so any
        // unlisted code reads as a replay parameter error.
        switch (code) {
            case -201: return "重播参数错误，请联系班主任";
            case 7: return "初始化失败";
            case 12: return "初始化失败,请退出房间重新进入";
            case 10015: return "已下载的重播文件不完整";
            case -108: return "重播参数错误，请联系班主任";
            case -107: return "重播参数错误，请联系班主任";
            case -106: return "重播参数错误，请联系班主任";
            case -105: return "重播已过期，请选择其他视频观看";
            case -104: return "无网络请检查网络连接";
            case -103: return "重播正在上传中，请稍后观看";
            case -101: return "连接超时，请重新进入";
            case -100: return "重播参数错误，请联系班主任";
            case 1: return "播放失败";
            case 2: return "暂停失败";
            case 3: return "恢复失败";
            case 4: return "停止失败";
            case 5: return "进度变化失败";
            case 14: return "重播初始化失败";
            case 15: return "重播参数错误，请联系班主任";
            case 16: return "重播密码错误，请联系班主任";
            case 17: return "重播账号和密码错误，请联系班主任";
            case 18: return "重播参数错误，请联系班主任";
            default: return "重播参数错误，请联系班主任";
        }
    }

    /**
     * Codes 0, 2 and 3 give the same text as the default; 13 is the one case that tells the user
     * to wait rather than contact the teacher.
     */
    public static String getErrorText(int code) {
        switch (code) {
            case 2: return "直播参数错误，请联系班主任";
            case 3: return "直播参数错误，请联系班主任";
            case 4: return "直播密码错误，请联系班主任";
            case 5: return "登录参数错误，请联系班主任";
            case 6: return "直播过期,请联系班主任";
            case 7: return "直播参数配置错误，请联系班主任";
            case 8: return "直播间不可用,请联系班主任";
            case 9: return "未知错误,请联系班主任";
            case 10: return "无效地址,请联系班主任";
            case 11: return "直播过期,请刷新数据";
            case 12: return "权限不够,请联系班主任";
            case 13: return "直播还未开始哦，请稍后观看";
            case 0: return "直播参数错误，请联系班主任";
            default: return "直播参数错误，请联系班主任";
        }
    }

    /**
     * Not every status here is an error: 6 means the join succeeded and 7 that a connection is in
     * progress. Codes 3 and 9 both report a timeout, 8 and 10 a failed connection, and 14 and 16 a
     * login from another client; 1, 13 and 15 fall to the default.
     */
    public static String getStatusText(int code) {
        switch (code) {
            case 6: return "加入成功";
            case 2: return "被踢出直播间,请重新进入";
            case 3: return "连接超时，请重新进入";
            case 4: return "直播已结束";
            case 5: return "错误，请重新进入直播间";
            case 7: return "正在连接，请稍后";
            case 8: return "连接失败，请重新进入";
            case 9: return "连接超时，请重新进入";
            case 10: return "连接失败，请重新进入";
            case 11: return "直播还未开始哦，请稍后观看";
            case 12: return "网络错误，请重新进入";
            case 14: return "已在其他客户端加入,不能再加入";
            case 16: return "已在其他客户端加入,不能再加入";
            case 17: return "直播IP错误，请联系班主任";
            default: return "直播参数错误，请联系班主任";
        }
    }
}
