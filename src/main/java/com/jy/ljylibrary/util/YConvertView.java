/*
 * Starts an activity inside an ActivityGroup's local activity manager under the given key and
 * returns its window's root view, so the activity can be embedded like an ordinary View.
 */
package com.jy.ljylibrary.util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;

/**
 * 将Activity类型转化为View
 */
public class YConvertView {
    public static View getViews(ActivityGroup mActGroup, Class<?> cls, String Key) {
        Intent mIntent = new Intent(mActGroup, cls)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return mActGroup.getLocalActivityManager().startActivity(Key, mIntent).getDecorView();
    }
}
