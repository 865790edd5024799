/*
 * Shows one subscription account's profile header and a paged, pull-to-refresh list of its
 * articles, and lets the user subscribe or unsubscribe. onCreate reads the account uid from the
 * intent and requests page 1. processResponseData turns each reply into a fresh SubscribeNumBean
 * and a batch of articles, then either replaces articleList or appends to it, depending on
 * ifHeaderRefresh, and redraws the header. takeSubscribe flips isSubscribe locally when the server
 * reports success, and onActivityResult takes in changes made in a child article screen. On
 * leaving, resultActivity hands ifChangeFlag and the current isSubscribe back to the caller.
 */
package com.cn.pririlin.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.custom.view.YNetworkImage2ViewPage;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubNumberActivity extends YActivity{

	/**
	 * Account id from the "uid" extra, 0 when absent; it is sent with every list request and with
	 * the subscribe toggle.
	 */
	private int uid;

	private TextView subAddTV;
	private YNetworkImage2ViewPage subAvatarIV;
	private TextView subNameTV;
	private TextView subIntroduceTV;
	private NetworkImageView subBgIV;

	private SubscribeNumBean subscribeNum;
	private YCommonAdapter<ArticleListBean> yCommonAdapter;
	private List<ArticleListBean> articleList;
	/**
	 * True for the initial load or a pull-down, so the reply replaces articleList; false for a
	 * pull-up, so the reply is appended. It starts true so the request from onCreate replaces the
	 * empty list.
	 */
	private boolean ifHeaderRefresh = true;
	/**
	 * Set once the subscription state changes, either here or in a child article screen, and
	 * returned to the caller with the result.
	 */
	private boolean ifChangeFlag = false;
	/**
	 * Page size sent as "row", and also the divisor when maxPage is worked out from the server's
	 * count.
	 */
	private int row = 10;
	/**
	 * nextPage is the page the next pull-up asks for; maxPage is the last page according to the
	 * latest count. Both stay 1 until the first reply arrives.
	 */
	private int nextPage =1,maxPage = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subnumber);
		
		// Empty bean, so the header and the back result have an object to read before the first
		// reply arrives.
		subscribeNum = new SubscribeNumBean();
		articleList = new ArrayList<ArticleListBean>();
		
		// 获取uid
		uid = getIntent().getIntExtra("uid", 0);
		ifChangeFlag = false;
		// 添加activity到list
		addActivity();
		// Views must be bound here, before setHeadViewData and the first request write into them.
		initUI();
		
		// 初始化加载
		initProgressBar();
		
		// 设置头部view的内容
		setHeadViewData();
		
		// 加载企业号的数据
		getSubNumberInfo(1);
	}
	
	/**
	 * 定制ActionBar样式
	 * 
	 * @param layoutId
	 *            布局id
	 */
	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);

			// MATCH_PARENT in both directions so the inflated custom view fills the whole action
			// bar.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT
			);

			actionBar.setCustomView(v, layout);
		}
	}

	protected void initUI() {
		super.initUI();

		subAddTV = (TextView) findViewById(R.id.subnumber_add);
		subAvatarIV = (YNetworkImage2ViewPage) findViewById(R.id.subnumber_avatar);
		subNameTV = (TextView) findViewById(R.id.subnumber_name);
		subIntroduceTV = (TextView) findViewById(R.id.subnumber_introduce);
		subBgIV = (NetworkImageView) findViewById(R.id.subnumber_theme_bg);

		// These defaults show until the remote images load, or stay when no URL is set.
		subBgIV.setDefaultImageResId(R.drawable.mycenter_bg);
		subAvatarIV.setDefaultImageResId(R.drawable.user_default_icon);
		subAvatarIV.setBG(false);
		subAvatarIV.setRectAdius(5);

		FrameLayout subAddLayout = (FrameLayout) findViewById(R.id.subnumber_addLayout);
		subAddLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeSubscribe(uid);
			}
		});

		// 设置PullToRefreshListView
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// A pull-down reloads page 1 in replace mode; a pull-up loads nextPage in append mode
		// until nextPage passes maxPage.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 设置最后更新的时间显示及刷新标识
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ifHeaderRefresh = true;

				getSubNumberInfo(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ifHeaderRefresh = false;
				// With count 25 and row 10, maxPage is 3. After page 1, nextPage is 2; pages 2 and
				// 3 then load, nextPage becomes 4, and any further pull-up only shows the
				// no-more-data message.
				if(nextPage<=maxPage){
					getSubNumberInfo(nextPage);
				}else{
					// 添加滑到底部操作
					new GetNoMoreDataTask().execute();
					
					showMsgToast(getString(R.string.noMoreData));
				}
			}

		});
		// The adapter is built over articleList. processResponseData hands it the list again
		// through dataChange, because articleList may be replaced by a new object.
		mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleListBean>(this, articleList,
				R.layout.lv_item_subnumber) {
			@Override
			public void convert(YViewHolder helper, ArticleListBean item, final int position) {
				helper.setText(R.id.lv_item_title, item.getTitle());
				helper.setText(R.id.lv_item_description, item.getDescription());
				helper.setText(R.id.lv_item_updateTime, item.getDate());
				// The like label is the localized prefix followed by the comment count.
				helper.setText(R.id.lv_item_likes, getResources().getString(R.string.mySub_like_count) + item.getCommentCount());
				// The thumb value is a file name relative to the server's upload directory, so the
				// base path is put in front of it.
				helper.setImageByUrl(R.id.lv_item_thumb, "http://www.farmnews.example/data/upload/" + item.getThumb(), getImageLoader(),R.drawable.ic_default);
			}

		});

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
				mIntent.setClass(SubNumberActivity.this, ArticleActivity.class);
				// The code treats position 0 as the list's header row, so article i sits at
				// position i+1.
				mIntent.putExtra("id", articleList.get(position-1).getId());
				mIntent.putExtra("ifMagazineArticle", false);
				// Started for a result so that onActivityResult can pick up a subscription change
				// made in the article screen.
				SubNumberActivity.this.startActivityForResult(mIntent, 0);
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The layout's back button returns the same result as the hardware back key.
		case R.id.back:
			resultActivity();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The result is built before super processes the key.
			resultActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The result code is always RESULT_CANCELED; callers tell whether anything changed from the
	 * ifChangeFlag extra, not from the code.
	 */
	private void resultActivity() {
		Intent data = new Intent();
		data.putExtra("ifChangeFlag", ifChangeFlag);
		data.putExtra("isSubscribe", subscribeNum.getIsSubscribe());
		SubNumberActivity.this.setResult(RESULT_CANCELED, data);
		
		// cancelRequest and removeActivity run only after setResult, so the result is already in
		// place.
		cancelRequest();
		removeActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only when the child returns an isSubscribe value together with ifChangeFlag true;
		// in every other case local state stays as it is.
		if(data!=null && data.getExtras()!=null && data.getExtras().containsKey("isSubscribe")){
			if(data.getBooleanExtra("ifChangeFlag", false)){
				ifChangeFlag = true;
				subscribeNum.setIsSubscribe(data.getExtras().getInt("isSubscribe"));
				changeSubAddView();
			}
		}
	}

	private void setHeadViewData(){
		// Name and introduction are written only once a reply has supplied a non-zero uid. The
		// introduction is wrapped in dashes on both sides.
		if(subscribeNum.getId()!=0){
			subNameTV.setText(subscribeNum.getName());
			subIntroduceTV.setText("—" + subscribeNum.getIntroduce() + "—");
		}
		subAvatarIV.setImageUrl(subscribeNum.getAvatar(), getImageLoader());
		// background is a file name under the server's style upload folder. It is skipped when
		// empty, so the default image stays.
		if(!YValidateUtil.isEmptyString(subscribeNum.getBackground())){
			subBgIV.setImageUrl("http://www.farmnews.example/data/upload/style/" + subscribeNum.getBackground(), getImageLoader());
		}
		changeSubAddView();
	}

	private void changeSubAddView() {
		// 1 means subscribed, so the button offers to unsubscribe; any other value offers to
		// subscribe.
		if(1==subscribeNum.getIsSubscribe()){
			subAddTV.setText(getString(R.string.mySub_reduce));
		}else{
			subAddTV.setText(getString(R.string.mySub_add));
		}
	}

	private void getSubNumberInfo(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", ""+uid);
		map.put("row", ""+row);
		map.put("page", ""+page);
		// Every page reply also carries the account details, so each page, pull-ups included,
		// refreshes the header.
		loadData2StringRequest("http://www.farmnews.example/App/subscribe/enterprise", false, map, new ParseResponseListener() {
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
		
		// Expects t to be a JSONObject. A reply without a "data" object leaves the list, the
		// paging state and the header unchanged.
		JSONObject mJsonObject = (JSONObject) t;
		JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
		if (dataJsonObject != null) {
			int total = dataJsonObject.optInt("count");
			// Ceiling division: count 25 with row 10 gives 2, plus 1 for the remainder, so 3;
			// count 20 gives 2; count 0 gives 0, so pull-ups stop right after the first load.
			maxPage = total/row;
			if(total%row > 0){
				maxPage +=1;
			}
			
			// 封装订阅号的数据
    		SubscribeNumBean tmpNumBean = new SubscribeNumBean();
    		tmpNumBean.setId(dataJsonObject.optInt("uid"));
    		tmpNumBean.setName(dataJsonObject.optString("name"));
    		tmpNumBean.setIntroduce(dataJsonObject.optString("introduce"));
    		tmpNumBean.setBackground(dataJsonObject.optString("background"));
    		tmpNumBean.setAvatar(dataJsonObject.optString("avatar"));
    		tmpNumBean.setSubscribeCount(dataJsonObject.optInt("subscribe"));
    		tmpNumBean.setIsSubscribe(dataJsonObject.optInt("is_subscribe"));
    		
			// 封装订阅号的文章列表数据
    		JSONArray articleDataJsonArray = dataJsonObject.optJSONArray("list");
    		List<ArticleListBean> tmpList = new ArrayList<ArticleListBean>();
    		if(articleDataJsonArray != null) {
    			for (int i = 0; i < articleDataJsonArray.length(); i++) {
    				JSONObject itemArticleDataObject = articleDataJsonArray.optJSONObject(i);
					ArticleListBean aBean = new ArticleListBean();
					aBean.setId(itemArticleDataObject.optInt("id"));
					aBean.setTitle(itemArticleDataObject.optString("title"));
					aBean.setDescription(itemArticleDataObject.optString("description"));
					aBean.setDate(itemArticleDataObject.optString("date"));
					aBean.setCommentCount(itemArticleDataObject.optInt("comment_count"));
					aBean.setThumb(itemArticleDataObject.optString("thumb"));
					tmpList.add(aBean);
				}
    		}

    		// The account bean is replaced on every reply, including pull-up pages.
    		subscribeNum = tmpNumBean;
    		
    		// Replace mode makes this page's articles the whole list and points the next pull-up
    		// at page 2; append mode adds them to the current list and moves nextPage on by one.
    		if(ifHeaderRefresh) {
    			articleList = tmpList;
    			nextPage = 2;
    		}else{
    			articleList.addAll(tmpList);
    			nextPage = nextPage + 1;
    		}

    		// The adapter receives the current list object, so it and the item click handler read
    		// the same data.
    		yCommonAdapter.dataChange(articleList);

			setHeadViewData();
		}
	}
	
	private void takeSubscribe(int uid) {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", ""+uid);
		loadData2StringRequest("http://www.farmnews.example/App/subscribe/do_subscribe", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
					
					// A non-empty exception message is shown and the state is left alone.
					// Otherwise any prompt is shown, and the state changes only when data.status
					// is 1.
					if(!YValidateUtil.isEmptyString(exception)){
						showMsgToast(exception);
					}else{
						// 提示信息不为空则弹出
						if(!YValidateUtil.isEmptyString(prompt)){
							showMsgToast(prompt);
						}
						
						if(dataJsonObject!=null){
							int status = dataJsonObject.optInt("status");
							// Status 1 means the toggle succeeded, so the local flag flips between
							// 1 and 0 without refetching, and ifChangeFlag reports the change to
							// the caller on exit.
							if(1==status){
								if(1==subscribeNum.getIsSubscribe()){
									subscribeNum.setIsSubscribe(0);
								}else{
									subscribeNum.setIsSubscribe(1);
								}
								changeSubAddView();
								ifChangeFlag = true;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
