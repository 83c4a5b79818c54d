// Stand-in for the Baijiayun RTC SDK's Common: session kinds, errors, log-report and video-level records.
package com.baijiayun.bjyrtcsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Common {
    public static class Enums {
        /** One session kind per token name, in the order of BJYTokenNameGroup. */
        public enum BJYSessionType {
            NORMAL, SCREEN
        }

        /** Token names a room may hand out, one session each. */
        public static final List<String> BJYTokenNameGroup = Arrays.asList("token", "screen_token");
        /** Video levels a room may configure, by name; their index is the level number. */
        public static final List<String> BJYResolutionGroup = Arrays.asList("mobileQVGA", "mobileVGA", "mobileHD", "mobileFULLHD");

        public static int SessionTypeToInteger(BJYSessionType type) {
            return type.ordinal();
        }

        public static BJYSessionType StringToSessionType(String tokenName) {
            return BJYSessionType.values()[Math.max(0, BJYTokenNameGroup.indexOf(tokenName))];
        }

        /** The token name of a session kind number; null for an unknown number. */
        public static String SessionIntegerTypeToString(int type) {
            return type >= 0 && type < BJYTokenNameGroup.size() ? BJYTokenNameGroup.get(type) : null;
        }
    }

    public static class Errors {
        public int num;
        public String message;
        public int remoteNum;

        public Errors(int num, String message, int remoteNum) {
            this.num = num;
            this.message = message;
            this.remoteNum = remoteNum;
        }
    }

    /** Where and as whom a player reports its connection statistics. */
    public static class PeerStatsReportParams {
        final ArrayList<String> servers;
        final String roomId;
        final String userId;

        public PeerStatsReportParams(ArrayList<String> servers, String roomId, String userId,
                                     String token, String userName, String sdkVersion) {
            this.servers = servers;
            this.roomId = roomId;
            this.userId = userId;
        }
    }

    public static class VideoLevelInfo {
        public String name;
        public int width;
        public int height;
        public int startBitrate;
        public int minBitrate;
        public int maxBitrate;
        public int maxFramerate;
        public int maxAudioBitrate;

        public VideoLevelInfo(String name, int width, int height, int startBitrate, int minBitrate,
                              int maxBitrate, int maxFramerate, int maxAudioBitrate) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.startBitrate = startBitrate;
            this.minBitrate = minBitrate;
            this.maxBitrate = maxBitrate;
            this.maxFramerate = maxFramerate;
            this.maxAudioBitrate = maxAudioBitrate;
        }
    }
}
