/*
 * Caches the screen's pixel width and height in a lazily created singleton. Only the first context
 * passed in is ever used: the metrics are read once in the constructor, and every later call
 * returns those same values.
 */
package com.jy.ljylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

/**
 * 关于屏幕信息相关的类
 */
public class YDisplayMetrics {
    private static YDisplayMetrics mInstance = null;
    private DisplayMetrics dMetrics;
    private WeakReference<Context> wr = null;


    private YDisplayMetrics(Context context) {
        // An Activity gives the display's metrics through its window manager; any other context
        // fails the cast, and the catch falls back to the resource metrics.
        try {
            wr = new WeakReference<Context>(context);
            dMetrics = new DisplayMetrics();
            ((Activity) wr.get()).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        } catch (Exception e) {
            dMetrics = context.getResources().getDisplayMetrics();
        }
    }


    public static YDisplayMetrics getInstance(Context context) {
        if (mInstance == null) {
            synchronized (YDisplayMetrics.class) {
                if (mInstance == null) {
                    mInstance = new YDisplayMetrics(context);
                }
            }
        }
        return mInstance;
    }


    public int getWidth() {
        int width = 0;
        try {
            width = dMetrics.widthPixels;
        } catch (Exception e) {
        }
        return width;
    }


    public int getHeight() {
        int height = 0;
        try {
            height = dMetrics.heightPixels;
        } catch (Exception e) {
        }
        return height;
    }
}
