// Stand-in for the Baijiayun live SDK's LiveSDK: process-wide settings of the live rooms.
package com.baijiayun.livecore;

public class LiveSDK {
    /** Prefix of the domain the live rooms are served from. */
    public static String customEnvironmentPrefix;
}
