/*
 * Shows one magazine column's articles as a paged pull-to-refresh list filled from a server.
 * Pulling down reloads page 1 and replaces the list. Pulling up asks for nextPage until maxPage is
 * passed. loadData sends the query through the inherited string request and hands the parsed JSON
 * to processResponseData, which recomputes maxPage, builds beans, then replaces or appends
 * according to ifHeaderRefresh before pushing the list to the adapter. Tapping a row opens
 * ArticleActivity for that article.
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
import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.custom.YStatedFragmentV4;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineContentFragment extends YStatedFragmentV4 {
	
	//下次获取指定页的数据
	private int nextPage = 1;
	/**
	 * Starting equal to nextPage lets a pull-up before any response still request page 1.
	 */
	private int maxPage = nextPage;
	
	//每页数据条数
	private int row = 10;
	
	//数据集
	private List<ArticleListBean> dataList;
	//adapter
	private YCommonAdapter<ArticleListBean> yCommonAdapter;
	
	//true: pull-down refresh replaces the list; false: pull-up appends the next page
	private boolean ifHeaderRefresh = true;
	
	private int mID;//杂志id
	private int typeID;//栏目id
	
	/**
	 * The ids travel in the arguments Bundle so onCreate can read them back, including after the
	 * fragment is recreated.
	 */
	public static MagazineContentFragment newInstance(int mid,int typeID){
		MagazineContentFragment magazineContentFragment = new MagazineContentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("mID", mid);
		bundle.putInt("typeID", typeID);
		magazineContentFragment.setArguments(bundle);
		
		return magazineContentFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mID = getArguments().getInt("mID");
		typeID = getArguments().getInt("typeID");

		//数据集初始化
		dataList = new ArrayList<ArticleListBean>();
		// Reset here so a newly created fragment pages from the start.
		nextPage = 1;
		maxPage = nextPage;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_magazine_content, container,false);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView = ((PullToRefreshListView) v.findViewById(R.id.listView));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Set before the request because processResponseData reads it only when the
				// response arrives.
				ifHeaderRefresh = true;
				
				loadData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ifHeaderRefresh = false;
				
				// With maxPage 3, pages 2 and 3 load, then nextPage becomes 4 and further pull-ups
				// show the no-more-data message.
				if(nextPage <= maxPage){
					loadData(nextPage);
				}else{
					new GetNoMoreDataTask().execute();
					showMsgToast(getString(R.string.noMoreData));
				}
			}
		});

		mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleListBean>(getActivity(), dataList,
				R.layout.lv_item_magazine_content) {
			@Override
			public void convert(YViewHolder helper, ArticleListBean item, int position) {
				helper.setText(R.id.lv_item_title, item.getTitle());
				helper.setText(R.id.lv_item_description, item.getDescription());
				helper.setImageByUrl(R.id.lv_item_thumb, "http://www.magazine-host.example/data/upload/" + item.getThumb(),
						getImageLoader(), R.drawable.ic_default);
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity(), ArticleActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// Row positions are offset by one from dataList indexes, so position 1 maps to
				// dataList.get(0).
				mIntent.putExtra("id", dataList.get(position - 1).getId());
				mIntent.putExtra("ifMagazineArticle", true);
				startActivity(mIntent);
			}
		});

		initProgressBar(v);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Puts the list into its refreshing state as soon as the view exists.
		mPullRefreshListView.setRefreshing(false);
	}

	/**
	 * 加载数据
	 */
	private void loadData(int page){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mid",mID + "");
		map.put("type_id",typeID + "");
		map.put("row",row + "");
		map.put("page",page + "");
		
		// The query carries magazine id, column id, page size and page number, all as strings.
		loadData2StringRequest("http://www.magazine-host.example/App/magazine/article_list",false,map,new YFragmentV4.ParseResponseListener() {
			
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				
				try {
					JSONObject mJsonObject = new JSONObject(response);
					
					processResponseData(mJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public <T> void processResponseData(T response) {
		super.processResponseData(response);
		
		// The cast relies on loadData passing a JSONObject.
		JSONObject responseJsonObject = (JSONObject) response;
		
		// With no "data" array, the list, maxPage and nextPage are left unchanged.
		JSONArray dataJsonArray = responseJsonObject.optJSONArray("data");
		if(dataJsonArray != null){
			int total = responseJsonObject.optInt("count");
			
			// Rounds the total up to whole pages: count 23 with row 10 gives 2, remainder 3 makes
			// it 3; count 20 stays 2.
			maxPage = total / row;
			if(total % row > 0){
				maxPage ++ ;
			}
			
			List<ArticleListBean> tmpArticleListBeans = new ArrayList<ArticleListBean>();
			
			// Fields missing from an item fall back to the opt defaults, 0 for ids and an empty
			// string for text.
			for(int i=0;i<dataJsonArray.length();i++){
				JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
				
				ArticleListBean aBean = new ArticleListBean();
				aBean.setId(itemDataJsonObject.optInt("id"));
				aBean.setTypeID(itemDataJsonObject.optInt("type_id"));
				aBean.setTitle(itemDataJsonObject.optString("title"));
				aBean.setDescription(itemDataJsonObject.optString("description"));
				aBean.setThumb(itemDataJsonObject.optString("thumb"));
				
				tmpArticleListBeans.add(aBean);
			}
			
			if(ifHeaderRefresh){
				// Page 1 has just been loaded, so the next pull-up asks for page 2.
				dataList = tmpArticleListBeans;
				nextPage = 2;
			}else{
				// Appending assumes the response is the page after the last one loaded.
				dataList.addAll(tmpArticleListBeans);
				nextPage ++;
			}
			
			// The list reference is passed because a pull-down refresh replaces dataList with a
			// new object.
			yCommonAdapter.dataChange(dataList);
		}
	}
}
