/*
 * Shows a content screen whose every override only defers to YActivity; onCreate sets the layout,
 * registers the screen through addActivity, then runs initUI and initProgressBar.
 */
package com.cn.pririlin.activity;

import android.os.Bundle;
import android.view.View;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;

public class ShowNoticeContentActivity extends YActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_friends);
        addActivity();
        initUI();
        initProgressBar();
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
    }

}
