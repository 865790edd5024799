/*
 * Prints a value with the file name, method name and line number of the code that called the
 * logging method, either to Logcat under tag jy or to standard output.
 */
package com.jy.ljylibrary.util;

import android.util.Log;

/**
 * LogCat打印信息
 */
public class YLogUtil {
    /**
     * 类名：%s---方法名：%s---第%d行
     */
    private static String log = "类名：%s---方法名：%s---第%d行";

    public static <T> void printLog(T t) {
        String position = "";
        try {
            // Index 3 is read as the caller's frame; routing a call through another helper adds a
            // frame and shifts the reported position.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            position = String.format(log,
                    stackTraceElement.getFileName(),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber());
        } catch (Exception e) {
            e.printStackTrace();
            position = "找不到出错位置";
        }
        // Sent at debug level; t becomes text through string concatenation, so null prints as
        // null.
        Log.d("jy", position + "---信息：---" + t);
    }

    public static <T> void printSysout(T t) {
        String position = "";
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            position = String.format(log,
                    stackTraceElement.getFileName(),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber());
        } catch (Exception e) {
            e.printStackTrace();
            position = "找不到出错位置";
        }
        System.out.println("jy---" + position + "---信息---" + t);
    }
}
