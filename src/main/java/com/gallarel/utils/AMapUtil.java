/*
 * Formats a second count as Chinese hours-and-minutes, minutes, or seconds text.
 */
package com.gallarel.utils;

public class AMapUtil {

    public static String getFriendlyTime(int second) {
        // Strictly above an hour: 3725 gives 1小时2分钟 and drops the 5 leftover seconds, while
        // exactly 3600 falls through to 60分钟.
        if (second > 3600) {
            int hour = second / 3600;
            int minutes = (second % 3600) / 60;
            return hour + "小时" + minutes + "分钟";
        }
        if (second >= 60) {
            int minutes = second / 60;
            return minutes + "分钟";
        }
        return second + "秒";
    }
}
