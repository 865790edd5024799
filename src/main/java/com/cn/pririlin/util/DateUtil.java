/*
 * Formats the current moment with a new formatter on each call, so no formatter instance is shared
 * between threads.
 */
package com.cn.pririlin.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** 当前时间，如 "2016-03-05 09:30"，用作列表的更新时间 */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
