/*
 * Formats times as text: a millisecond duration as zero-padded hours:minutes:seconds, an epoch
 * timestamp as a full date and time, and the current clock time, with both clock formats using the
 * default time zone.
 */
package com.learn.module.video.live;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    public static String formatDuration(final int milliseconds) {
        // Integer division drops leftover milliseconds; e.g. 3,725,999 ms gives 3725 s, shown as
        // 01:02:05. Hours are not wrapped.
        int totalSeconds = milliseconds / 1000;
        return new StringBuilder()
                .append(format((totalSeconds / 3600)))
                .append(":")
                .append(format((totalSeconds % 3600) / 60))
                .append(":")
                .append(format((totalSeconds % 60))).toString();
    }

    public static String formatDateTime(long timestamp) {
        // Each call builds its own formatter, so no SimpleDateFormat, which is not thread-safe, is
        // shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    public static String currentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    private static String format(final int number) {
        return String.format("%02d", number);
    }
}
