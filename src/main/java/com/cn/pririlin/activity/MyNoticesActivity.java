/*
 * Shows a two-tab pager of the user's messages: tab 0 holds a ShowCommentFragment and tab 1 a
 * ShowNoticeFragment, both built with the uid taken from the launching intent. The
 * TabPageIndicator is bound to the ViewPager and opens on the tab given by the intent's position
 * extra. Because of this, uid and currentPosition must be read before initUI runs.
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
import com.cn.pririlin.fragment.ShowCommentFragment;
import com.cn.pririlin.fragment.ShowNoticeFragment;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyNoticesActivity extends YActivity {
	private IndicatorContentAdapter adapter;
	private TabPageIndicator indicator;
	private List<String> mList = new ArrayList<String>();
	private int uid;
	private int currentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_friends);
		// A missing uid extra falls back to 0, which is passed unchanged to both fragments.
		uid = getIntent().getIntExtra("uid", 0);
		currentPosition = getIntent().getIntExtra("position", 0);
		addActivity();
		initUI();
		initProgressBar();
		setTitle("消息");
	}

	@Override
	protected void initUI() {
		super.initUI();
		mList.add("评论我的");
		mList.add("通知");
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		adapter = new IndicatorContentAdapter();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(currentPosition);
	}

	class IndicatorContentAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;

		public IndicatorContentAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int index) {
			// Any index other than 0 yields the notice fragment, and a new fragment is built on
			// every call.
			return index == 0 ? new ShowCommentFragment(uid) : new ShowNoticeFragment(
					uid);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title lookup inside the two-entry mList for any position.
			return mList.get(position % mList.size());
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every existing page as gone when the
			// data changes, so the pages are rebuilt.
			return POSITION_NONE;
		}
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
