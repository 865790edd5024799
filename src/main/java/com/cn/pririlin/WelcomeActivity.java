/*
 * Shows a four-page welcome slideshow built from local drawables with a page indicator, and
 * reveals the go-to-main button only while the last page is selected. Tapping that button stores
 * false for the navigation flag, opens MainActivityBak, then calls removeCacheAll and
 * removeActivity. Pressing back calls exit().
 */
package com.cn.pririlin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.YTopScrollPage;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends YActivity {

	public YTopScrollPage yTopScrollPage;
	private TextView goMainTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_welcome);
		addActivity();
		initUI();
	}
	
	@Override
	public void setSystemBar() {
		// Translucent status is requested only on KitKat and newer; the tint manager is set up on
		// every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintResource(0);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}
	
	@Override
	protected void initUI() {
		goMainTV=(TextView)findViewById(R.id.goMain);
		// Hidden at start; onPageSelect below is the only place that shows it.
		goMainTV.setVisibility(View.GONE);
		goMainTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).saveIfShowNavigation(false);
				Intent mIntent = new Intent();
				mIntent.setClass(WelcomeActivity.this, MainActivityBak.class);
				// CLEAR_TOP finishes any activities above an existing MainActivityBak in the task
				// instead of stacking a new copy on top.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(mIntent);
				removeCacheAll();
				removeActivity();			
			}
		});
				// Four empty entries, the same count as the drawables in defaultList and as the
				// check against position 3 in onPageSelect; changing the number of pages means
				// changing all three.
				List<Object> adList = new ArrayList<Object>();
				// 滑动图片展示
				
				for (int i = 0; i < 4; i++) {
					adList.add("");
				}

				List<Integer> defaultList = new ArrayList<Integer>();
				defaultList.add(R.drawable.ic_welcome1);
				defaultList.add(R.drawable.ic_welcome2);
				defaultList.add(R.drawable.ic_welcome3);
				defaultList.add(R.drawable.ic_welcome4);
				yTopScrollPage = (YTopScrollPage) findViewById(R.id.top_viewPager_img);
				yTopScrollPage.setBG(false);
				yTopScrollPage.setRectAdius(0);
				yTopScrollPage.setDefaultImageResId(R.drawable.subnumber_test);
				yTopScrollPage.setDefaultList(defaultList);
				
				yTopScrollPage.setImageLoader(getImageLoader());
				yTopScrollPage.initScrollPageCycleWithPoint(adList, (LinearLayout) findViewById(R.id.top_viewpage_point),
						R.drawable.ic_welcome_current_point, R.drawable.ic_welcome_other_point, false);
				
				yTopScrollPage.setOnPageSelectListener(new YTopScrollPage.OnPageSelectListener() {

					@Override
					public void onPageSelect(int position) {
						// Only position 3 shows the button; any other page, including a swipe back
						// from it, hides the button again.
						if (position==3) {
							goMainTV.setVisibility(View.VISIBLE);			
						}else{
							goMainTV.setVisibility(View.GONE);
						}
						
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// exit() runs and the key is still passed to super, so the default back handling also
			// happens.
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
