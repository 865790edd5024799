/*
 * Shows four entry options that all open the same registration page in WebViewActivity, with the
 * stored user id appended to the page address.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.SharedPreferencesUtil;

public class ApplyEntryActivity extends YActivity {
    private RelativeLayout layUnit;
    private RelativeLayout layMedio;
    private RelativeLayout layService;
    private RelativeLayout layproduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_entry);
        addActivity();
        initUI();
        initView();
    }

    /**
     * Runs after initUI; the activity itself is the click listener for all four rows.
     */
    private void initView() {
        layUnit = (RelativeLayout) findViewById(R.id.lay_unit);
        layMedio = (RelativeLayout) findViewById(R.id.lay_medio);
        layService = (RelativeLayout) findViewById(R.id.lay_service);
        layproduct = (RelativeLayout) findViewById(R.id.lay_product);
        layUnit.setOnClickListener(this);
        layMedio.setOnClickListener(this);
        layService.setOnClickListener(this);
        layproduct.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; back closes this activity through
        // removeActivity.
        switch (v.getId()) {
            case R.id.back:
                removeActivity();
                break;
            // Each of the four rows leads to the same page; no option-specific data is passed.
            case R.id.lay_unit:
                gotoWebView();
                break;
            case R.id.lay_medio:
                gotoWebView();
                break;
            case R.id.lay_service:
                gotoWebView();
                break;
            case R.id.lay_product:
                gotoWebView();
                break;
            default:
                break;
        }
    }

    private void gotoWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The user id is read from SharedPreferencesUtil at click time and appended as the last
        // path segment.
        intent.putExtra("url", "http://www.farm-portal.example/App/index/register/uid/" + SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
        startActivity(intent);
    }
}
