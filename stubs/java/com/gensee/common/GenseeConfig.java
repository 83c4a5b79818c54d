// Stand-in for the Gensee SDK's GenseeConfig: process-wide switches read by the players.
package com.gensee.common;

public class GenseeConfig {
    /** When false, a VOD player does not replay the recorded chat. */
    public static boolean isNeedChatMsg = false;
}
