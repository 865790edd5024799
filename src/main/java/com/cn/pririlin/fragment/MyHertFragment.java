/*
 * Sets up a three-page ViewPager (hot, subscriptions, topics) with a tab indicator, and adds a
 * header avatar and two tab buttons that pass navigation to the host MainActivityBak. The page
 * fragments and titles are built once in onCreate, and the inner adapter reads them by position,
 * so both lists must keep the same length and order. The avatar is redrawn from the stored login
 * state when the view is created and on each resume. refreshImgHead is also public for outside
 * callers.
 */
package com.cn.pririlin.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.pririlin.MainActivityBak;
import com.cn.pririlin.R;
import com.cn.pririlin.bean.ArticleTypeBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兴趣
 *
 */
public class MyHertFragment extends YFragmentV4 implements View.OnClickListener {
	/**
	 * Page i is shown under titleList entry i; the adapter's count comes from this list.
	 */
	private List<Fragment> fragmentList; // Fragment列表
	private List<String> titleList;
	private MyHertAdpter adapter;
	private TabPageIndicator indicator;

	/** 头像按钮 */
	private YNetworkImageView imgHeader;
	/** 新闻列表界面按钮 */
	private RelativeLayout layTabNews;
	private ImageView layBtnNews;
	/** 兴趣界面按钮 */
	private RelativeLayout layTabMyhert;
	private ImageView layBtnMyhert;

	private MainActivityBak mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivityBak) getActivity();
		fragmentList = new ArrayList<Fragment>();
		titleList = new ArrayList<String>();
		titleList.add("热点");
		titleList.add("订阅");
		titleList.add("话题");
		Gson mGson = new Gson();
		List<ArticleTypeBean> mDataList = mGson.fromJson(SharedPreferencesUtil.getInstance(getActivity()).getExistingSection(), new TypeToken<ArrayList<ArticleTypeBean>>(){}.getType());

		fragmentList.add(new HotNewsFragment());
		fragmentList.add(new MySubFragment());
		fragmentList.add(new TopicHotFragment());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_myhert, container, false);
		indicator = (TabPageIndicator) v.findViewById(R.id.hert_indicator);

		ViewPager pager = (ViewPager) v.findViewById(R.id.hert_pager);

		// The child manager ties the page fragments' lifecycle to this fragment rather than to the
		// activity.
		adapter = new MyHertAdpter(getChildFragmentManager(), fragmentList, titleList);
		pager.setAdapter(adapter);

		// Bound after setAdapter because the indicator builds its tabs from the adapter's page
		// titles.
		indicator.setViewPager(pager);

		imgHeader = (YNetworkImageView) v.findViewById(R.id.recommended_lv_item_thumb);
		imgHeader.setDefaultImageResId(R.drawable.icon_unlogin02);
		imgHeader.setOnClickListener(this);

		/** 界面跳转 */
		layTabNews = (RelativeLayout) v.findViewById(R.id.lay_tab_news);//新闻
		layTabMyhert = (RelativeLayout) v.findViewById(R.id.lay_tab_myhert);//兴趣
		layBtnNews = (ImageView) v.findViewById(R.id.lay_btn_news);//新闻
		layBtnMyhert = (ImageView) v.findViewById(R.id.lay_btn_myhert);//兴趣
		layTabNews.setOnClickListener(this);
		layTabMyhert.setOnClickListener(this);

		layTabNews.setOnClickListener(this);
		layTabMyhert.setOnClickListener(this);

		refreshImgHead();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshImgHead();
	}

	/** 刷新头像 */
	public void refreshImgHead(){
		// imgHeader is null until onCreateView runs, so an earlier call to this public method does
		// nothing.
		if(imgHeader != null){
			if(SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()){
				//已经登录
				imgHeader.setImageUrl(SharedPreferencesUtil.getInstance(getActivity()).getAvatar(), getImageLoader());
			}else{
				//没有登录
				imgHeader.setImageResource(R.drawable.icon_not_login);
			}
		}
	}

	/**
	 * Serves pages and titles from the outer fragmentList and titleList, so whatever onCreate put
	 * there is what the pager shows.
	 */
	class MyHertAdpter extends FragmentStatePagerAdapter {
		private FragmentManager fm;

		public MyHertAdpter(FragmentManager fm, List<Fragment> fragments, List<String> dataList) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages
			// instead of keeping existing ones.
			return POSITION_NONE;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The avatar tap is handed to the host's gotoDrawr; the two tab buttons likewise call
			// the host's switch methods.
			case R.id.recommended_lv_item_thumb:
				mActivity.gotoDrawr();
				break;
			case R.id.lay_tab_news:
				mActivity.gotoNewsFragment();
				break;
			case R.id.lay_tab_myhert:
				mActivity.gotoMyhertFragment();
				break;
			default:
				break;
		}
	}
}
