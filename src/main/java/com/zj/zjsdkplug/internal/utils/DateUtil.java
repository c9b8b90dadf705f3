/*
 * Returns the current date as a zero-padded year-month-day string, formatted in the device's
 * default time zone.
 */
package com.zj.zjsdkplug.internal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String today() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(date);
    }
}
