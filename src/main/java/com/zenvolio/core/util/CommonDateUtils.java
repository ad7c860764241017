/*
 * Time helpers: the current time in milliseconds, durations as clock text, and how long ago a
 * comment was made.
 */
package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonDateUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatSeconds(int seconds) {
        // For 3725 s: h = 1, m = 125 / 60 = 2, s = 5, giving "1:02:05"; 125 s gives "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A comment's time: 刚刚, N分钟前, N小时前, then the date. */
    public static String getArticleComment(long ctime) {
        long diff = System.currentTimeMillis() - ctime;
        // Ages are whole units rounded down, so 150000 ms gives 2分钟前; a ctime in the future makes
        // diff negative and gives 刚刚, and from 24 hours on the full date is shown.
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 3600 * 1000L) {
            return diff / 60000 + "分钟前";
        } else if (diff < 24 * 3600 * 1000L) {
            return diff / 3600000 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ctime));
    }
}
