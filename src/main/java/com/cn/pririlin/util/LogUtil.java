/*
 * Debug logging helpers that extend YLogUtil. yLog prefixes each message with the calling file,
 * method and line, taken from stack frame 3, and logs it at debug level. ySysout forwards to
 * printSysout.
 */
package com.cn.pririlin.util;

import android.util.Log;

import com.jy.ljylibrary.util.YLogUtil;

/**
 * Log日志工具类
 *
 */
public class LogUtil extends YLogUtil {

    private static final boolean flag = true;

    public static <T> void yLog(T log) {
        String logText = "";
        try {
            String lineFormat = "类名：%s---方法名：%s---第%d行";
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
            logText = String.format(lineFormat, traceElement.getFileName(), traceElement.getMethodName(), traceElement.getLineNumber());
        } catch (Exception e) {
            e.printStackTrace();
            logText = "找不到出错位置";
        }

        Log.d("jy", logText + "---信息：---" + log);
    }

    public static <T> void ySysout(T log) {
        printSysout(log);
    }
}
