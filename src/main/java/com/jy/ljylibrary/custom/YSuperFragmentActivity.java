package com.jy.ljylibrary.custom;

import android.support.v4.app.FragmentActivity;

/**
 * 含有Fragment页面的activity基类
 */
public class YSuperFragmentActivity extends FragmentActivity {
}
