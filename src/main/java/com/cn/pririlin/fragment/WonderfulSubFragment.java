/*
 * Shows a paged, pull-to-refresh list of recommended subscription accounts, opening an account's
 * screen on tap. Pull-down requests page 1 and pull-up requests nextPage, each setting
 * ifHeaderRefresh so that processResponseData knows whether to replace or append the parsed rows.
 * processResponseData also recomputes maxPage from the server's total count, and pull-up uses it
 * to stop with a no-more-data message.
 */
package com.cn.pririlin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WonderfulSubFragment extends YFragmentV4 {

	private List<SubscribeNumBean> dataList;
	private YCommonAdapter<SubscribeNumBean> yCommonAdapter;
	/**
	 * True means the next parsed page replaces dataList; false means it is appended. It starts
	 * true so the first load replaces the list.
	 */
	private boolean ifHeaderRefresh = true;
	/**
	 * Page size sent with each request and used to derive maxPage from the total count.
	 */
	private int row = 10;
	/**
	 * The page the next pull-up will request; it becomes 2 after a pull-down load and goes up by
	 * one after each appended page.
	 */
	private int nextPage = 1;
	private int maxPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<SubscribeNumBean>();
		nextPage = 1;
		maxPage = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_read_wonderfulsub, container, false);
		
		mPullRefreshListView = (PullToRefreshListView)v.findViewById(R.id.listView);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ifHeaderRefresh = true;
				getSubscribeList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ifHeaderRefresh = false;
				// With nextPage 3 and maxPage 3 the third page is fetched; at nextPage 4 the
				// no-more-data task and toast run instead.
				if (nextPage <= maxPage) {
					getSubscribeList(nextPage);
				} else {
					new GetNoMoreDataTask().execute();
					showMsgToast(getString(R.string.noMoreData));
				}
			}
		});

		mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<SubscribeNumBean>(getActivity(), dataList, R.layout.lv_item_good_subscription){
			@Override
			public void convert(YViewHolder helper, SubscribeNumBean item, int position) {
				
				helper.setText(R.id.goodSub_lv_item_name, item.getName());
				helper.setText(R.id.goodSub_lv_item_introduce, item.getIntroduce());
				helper.setImageByUrl(R.id.goodSub_lv_item_image, item.getAvatar(), getImageLoader(), R.drawable.user_default_icon);
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity(), SubNumberActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// the list's header row shifts positions by one
				mIntent.putExtra("uid", dataList.get(position - 1).getId());
				startActivityForResult(mIntent, 0);
			}
		});
		initProgressBar(v);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView.setRefreshing(false);
	}
	
	public int getDataSize() {
		return dataList.size();
	}

	/**
	 * Limits the list to pull-down and starts a refresh, which goes through onPullDownToRefresh
	 * and reloads page 1.
	 */
	public void updataLoadData() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing(false);
	}
	
	/**
	 * 获取订阅号列表
	 */
	private void getSubscribeList(int page) {
		Map<String,String> map = new HashMap<String, String>();
		
		// An empty type_id combined with recommend=1 asks for the recommended accounts across all
		// types.
		map.put("type_id", "");
		map.put("recommend", "1");
		map.put("row", "" + row);
		map.put("page", "" + page);
		loadData2StringRequest("http://www.swine-portal.example/App/subscribe/index", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				// The validated response reaches processResponseData below, which does the
				// parsing.
				parseResponseValidate(response);
			}
		});
	}
	
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		
		// t is cast to JSONObject without a check, so this override assumes that is what the base
		// class passes in.
		JSONArray dataJsonArray = ((JSONObject)t).optJSONArray("data");
		List<SubscribeNumBean> tmpList = new ArrayList<SubscribeNumBean>();
		if (dataJsonArray != null) {
			int total = ((JSONObject)t).optInt("count");
			// Ceiling division: a count of 25 with row 10 gives 2 and the remainder 5 raises it to
			// 3; a count of 0 gives 0, so the next pull-up reports no more data.
			maxPage = total / row;
			if (total % row > 0 ) {
				maxPage ++;
			}
			
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject itemJsonObject = dataJsonArray.optJSONObject(i);
				SubscribeNumBean sBean = new SubscribeNumBean();
				sBean.setId(itemJsonObject.optInt("uid"));
				sBean.setName(itemJsonObject.optString("name"));
				sBean.setIntroduce(itemJsonObject.optString("introduce"));
				sBean.setAvatar(itemJsonObject.optString("avatar"));
				sBean.setSubscribeCount(itemJsonObject.optInt("subscribe"));
				sBean.setIsSubscribe(itemJsonObject.optInt("is_subscribe"));
				tmpList.add(sBean);
			}

			// A missing data array skips this block entirely, so neither the list nor nextPage
			// changes.
			if (ifHeaderRefresh) {
				dataList = tmpList;
				nextPage = 2;
			} else {
				dataList.addAll(tmpList);
				nextPage ++;
			}

			// dataList may be a new object after a header refresh, so the adapter is given the
			// current reference, which onItemClick also indexes.
			yCommonAdapter.dataChange(dataList);
		} 

	}
}
