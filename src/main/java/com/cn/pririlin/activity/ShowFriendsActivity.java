/*
 * Shows three pages (subscriptions, following, fans) for the user id passed as "uid", in a
 * ViewPager linked to a TabPageIndicator that opens on the tab given by "type". Each page is a new
 * ShowFriendsFragment built from its position and uid. When uid is not the logged-in user's id,
 * the title changes to "Ta的好友".
 */
package com.cn.pririlin.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.fragment.ShowFriendsFragment;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 小猪的粉丝、关注以及订阅的zine
 * 
 */

public class ShowFriendsActivity extends YActivity {
	private IndicatorContentAdapter adapter;
	private TabPageIndicator indicator;
	private int uid;

	private List<String> mList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_friends);
		// Defaults to 0 when the extra is missing; it is compared as a string with the stored user
		// id.
		uid = getIntent().getIntExtra("uid", 0);
		addActivity();

		initUI();
		initProgressBar();

		if (!("" + uid).equals(SharedPreferencesUtil.getInstance(this)
				.getUserid())) {
			// 其他用户
			setTitle("Ta的好友");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		// Tab titles in page order; getPageTitle looks them up by position.
		mList.add("订阅");
		mList.add("关注");
		mList.add("粉丝");
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		adapter = new IndicatorContentAdapter();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// A missing "type" extra opens the first tab.
		indicator.setCurrentItem(getIntent().getIntExtra("type", 0));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);

	}

	class IndicatorContentAdapter extends FragmentStatePagerAdapter {

		private FragmentManager fm;

		public IndicatorContentAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return new ShowFriendsFragment(position, uid);
		}

		@Override
		public int getCount() {
			// Fixed at 3 to match the three titles in mList.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside mList even for positions past its end.
			return mList.get(position % mList.size());
		}

		@Override
		public int getItemPosition(Object object) {
			// 每次刷新时都重新创建页面
			return POSITION_NONE;
		}
	}
}
