/*
 * Sizes a directory tree by summing file lengths recursively and formats the total in binary
 * units, and empties the app's internal cache directory depth first.
 */
package com.cn.pririlin.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** 目录下全部文件的大小，如 "0B"、"12.50KB"、"3.20MB" */
    public static String getCacheSize(File dir) throws Exception {
        long size = getFolderSize(dir);
        double s = size;
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB. For example, 1536 bytes
        // gives 1.5 at index 1, printed as 1.50KB; anything under 1024 bytes prints the raw long.
        while (s >= 1024 && i < UNITS.length - 1) {
            s /= 1024;
            i++;
        }
        return i == 0 ? size + UNITS[0] : String.format(Locale.US, "%.2f%s", s, UNITS[i]);
    }

    private static long getFolderSize(File file) {
        if (!file.isDirectory())
            return file.length();
        long size = 0;
        for (File f : file.listFiles())
            size += getFolderSize(f);
        return size;
    }

    /** 清除 /data/data/包名/cache 下的内容 */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            // Children are emptied before delete, because File.delete fails on a directory that is
            // not empty; the cache directory itself is kept.
            deleteContents(f);
            f.delete();
        }
    }
}
