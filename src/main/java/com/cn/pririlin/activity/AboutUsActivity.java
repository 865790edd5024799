/*
 * Builds the about-us screen from three tappable rows and routes their clicks. lay_wx copies a
 * string resource to the clipboard and confirms with a toast. lay_wb and lay_gw each open
 * WebViewActivity, passing a different URL resource as the "url" extra.
 */
package com.cn.pririlin.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;

public class AboutUsActivity extends YActivity{
	private Intent intent;
	private RelativeLayout layWx,layWb,layGw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		addActivity();
		initUI();
		setTitle(getString(R.string.aboutUs_title));
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		layWx = (RelativeLayout)findViewById(R.id.lay_wx);
		layWb = (RelativeLayout)findViewById(R.id.lay_wb);
		layGw = (RelativeLayout)findViewById(R.id.lay_gw);
		layWx.setOnClickListener(this);
		layWb.setOnClickListener(this);
		layGw.setOnClickListener(this);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lay_wx:
			// setText on this ClipboardManager is deprecated, which is what the method-level
			// SuppressWarnings covers; the text copied is the aboutUs_wx_num resource.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(getResources().getString(R.string.aboutUs_wx_num));
			showMsgToast(getString(R.string.aboutUs_wx_tip));
			break;
		case R.id.lay_wb:
			// The shared intent field is overwritten on each tap; the two web rows differ only in
			// the string put under "url".
			intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("url", getResources().getString(R.string.aboutUs_wb_url));
			startActivity(intent);
			break;
		case R.id.lay_gw:
			intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("url", getResources().getString(R.string.aboutUs_gw_url));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
