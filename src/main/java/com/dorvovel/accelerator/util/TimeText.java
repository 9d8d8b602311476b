/*
 * Splits a second count into whole days and hours; 90000 gives "1天1小时".
 */
package com.dorvovel.accelerator.util;

public class TimeText {
    /** 秒数显示为 "N天N小时" */
    public static String formatDaysHours(long seconds) {
        return seconds / 86400 + "天" + seconds % 86400 / 3600 + "小时";
    }
}
