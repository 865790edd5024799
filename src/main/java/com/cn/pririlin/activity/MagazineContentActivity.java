/*
 * Shows a magazine's articles as swipeable pages, one MagazineContentFragment per article type,
 * with a tab strip above them. The types come first from a JSON list cached in shared preferences.
 * When that cache yields nothing, the pager starts empty and a POST request fetches the types;
 * processResponseData then rebuilds the pages and rewrites the cache. fragmentList and mList are
 * handed to ContentAdapter, so initUI must run after both lists exist, and updateFragmentList
 * relies on initUI having set adapter and indicator.
 */
package com.cn.pririlin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.ArticleTypeBean;
import com.cn.pririlin.custom.YFragmentActivity;
import com.cn.pririlin.fragment.MagazineContentFragment;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineContentActivity extends YFragmentActivity {
	private List<ArticleTypeBean> mList;

	private List<Fragment> fragmentList;
	private int mID;
	private Gson gson;

	private TabPageIndicator indicator;
	private ContentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_magazine_content);

		addActivity();

		mID = getIntent().getIntExtra("mID", 0);

		gson = new Gson();
		mList = gson.fromJson(SharedPreferencesUtil.getInstance(
				getApplicationContext()).getMagazineArticleType(),
				new TypeToken<ArrayList<ArticleTypeBean>>() {
				}.getType());

		boolean ifLoadData = false;
		fragmentList = new ArrayList<>();
		// A null or empty result leads to a network load. Otherwise each cached type gets its
		// fragment now, in cache order, so page index i matches mList index i.
		if (mList == null || mList.size() == 0) {
			mList = new ArrayList<>();
			ifLoadData = true;
		} else {
			for (int i = 0; i < mList.size(); i++) {
				fragmentList.add(MagazineContentFragment.newInstance(mID,
						mList.get(i).getTypeID()));
			}
		}

		initUI();
		
		setTitle(getIntent().getStringExtra("title"));

		// The request is sent after initUI, so adapter and indicator already exist when the
		// response reaches updateFragmentList.
		if (ifLoadData) {
			loadArticleType();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();

		adapter = new ContentAdapter(getSupportFragmentManager(), fragmentList,
				mList);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	private void updateFragmentList() {

		fragmentList.clear();
		for (int i = 0; i < mList.size(); i++) {
			fragmentList.add(MagazineContentFragment.newInstance(mID, mList
					.get(i).getTypeID()));
		}

		adapter.setFragments(fragmentList, mList);
		indicator.notifyDataSetChanged();
	}

	/**
	 * Pager adapter whose page count comes from the fragment list and whose tab titles come from
	 * the parallel type list.
	 */
	class ContentAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;
		private List<Fragment> fragments;
		private List<ArticleTypeBean> dataList;

		public ContentAdapter(FragmentManager fm, List<Fragment> fragments,
				List<ArticleTypeBean> dataList) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
			this.dataList = dataList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside dataList; for example, position 4 with 3 types
			// reads the title at index 1.
			return dataList.get(position % dataList.size()).getTitle();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild
			// all pages, so a replaced fragment list is shown instead of the pages the pager
			// already holds.
			return POSITION_NONE;
		}

		public void setFragments(List<Fragment> fragments,
				List<ArticleTypeBean> dataList) {
			// Removes from the manager each fragment in the list the adapter currently holds.
			// executePendingTransactions applies the removal at once, so it is finished before
			// notifyDataSetChanged asks for pages.
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commitAllowingStateLoss();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			this.dataList = dataList;
			notifyDataSetChanged();
		}
	}

	private void loadArticleType() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type_id", "2");
		loadData2StringRequest(Request.Method.POST,
				"http://www.hog-portal.example/App/article/type", false, map, true,
				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						parseResponseValidate(response);
					}
				});
	}

	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		JSONObject json = (JSONObject) t;
		// With no data array nothing changes: pages, mList and the cache stay as they were.
		// Missing fields fall back to optInt's 0 and optString's empty string.
		JSONArray dataJsonArray = json.optJSONArray("data");
		if (dataJsonArray != null) {
			JSONObject itemDataJsonObject;
			ArticleTypeBean articleTypeBean;
			List<ArticleTypeBean> articleTypeBeans = new ArrayList<>();
			for (int i = 0; i < dataJsonArray.length(); i++) {
				itemDataJsonObject = dataJsonArray.optJSONObject(i);
				articleTypeBean = new ArticleTypeBean();
				articleTypeBean.setTypeID(itemDataJsonObject.optInt("type_id"));
				articleTypeBean.setTitle(itemDataJsonObject.optString("title"));
				articleTypeBeans.add(articleTypeBean);
			}

			// mList is swapped before updateFragmentList, which reads it. It is then cached as
			// JSON so a later launch can build pages without the request.
			mList = articleTypeBeans;
			updateFragmentList();
			SharedPreferencesUtil.getInstance(getApplicationContext())
					.saveMagazineArticleType(gson.toJson(mList));
		}
	}

}
