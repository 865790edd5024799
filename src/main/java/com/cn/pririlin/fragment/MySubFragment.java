/*
 * Shows a paged, pull-to-refresh list of subscription accounts, each carrying its own list of
 * articles. Pulling down reloads page 1, from the user's own subscriptions when the stored login
 * flag is set and from the recommended list otherwise. Pulling up asks for nextPage until it
 * passes maxPage. processResponseData turns the JSON into SubscribeNumBean and ArticleListBean
 * objects, and the ifHeaderRefresh flag set by the pull handlers decides whether that page
 * replaces dataList or is appended to it. The empty view switches between a login prompt and a
 * no-data message according to the same login flag.
 */
package com.cn.pririlin.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pririlin.MainActivityBak;
import com.cn.pririlin.R;
import com.cn.pririlin.activity.AddSubscriptionActivity;
import com.cn.pririlin.activity.LoginActivity;
import com.cn.pririlin.adapter.MySubLVAdapter;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubFragment extends YFragmentV4 {

	/**
	 * Loaded from assets in onCreate and handed to the list adapter, so it must exist before
	 * onCreateView builds the adapter.
	 */
	private Typeface tf;
	/**
	 * The cast in onCreate only succeeds when the host is MainActivityBak; any other host throws
	 * ClassCastException. It is used to refresh user info when the server reports the session as
	 * logged out.
	 */
	private MainActivityBak mActivity;

	/**
	 * listview适配器
	 */
	private MySubLVAdapter mySubLVAdapter;
	/**
	 * 首页数据
	 */
	private List<SubscribeNumBean> dataList;

	/**
	 * 是否头部刷新
	 */
	private boolean ifHeaderRefresh = true;

	/**
	 * 每页请求的记录数
	 */
	private int row = 10;
	/**
	 * 请求的下一页page
	 */
	private int nextPage = 1;
	/**
	 * 最大页码数
	 */
	private int maxPage = 1;
	/**
	 * 添加订阅按钮
	 */
	private RelativeLayout layAddSub;
	/**
	 * 未登录时空view字段
	 */
	private TextView emptyData_loginTV, emptyData_noDataTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resetting paging here makes a recreated fragment start again from page 1 with an empty
		// list.
		dataList = new ArrayList<SubscribeNumBean>();
		nextPage = 1;
		maxPage = 1;

		String fontPath = "fonts/sans.otf";
		tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		mActivity = (MainActivityBak) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_read_mysub, container, false);
		layAddSub = (RelativeLayout) v.findViewById(R.id.lay_add_sub);
		layAddSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), AddSubscriptionActivity.class);
				startActivity(intent);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.listView);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The "last updated" label shows the current date and time in abbreviated
						// form, taken at the moment of the pull.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						ifHeaderRefresh = true;

						// The first page comes from the user's own subscriptions only when the
						// login flag is stored; otherwise the recommended list (recommend=1) is
						// requested instead.
						if (SharedPreferencesUtil.getInstance(getActivity())
								.getLoginSate()) {
							getMySubscribe(1);
						} else {
							getSubscribeList(1);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Load the next page
						ifHeaderRefresh = false;
						// Example: after page 1 of a count of 25, nextPage is 2 and maxPage is 3,
						// so pages 2 and then 3 are requested. After page 3, nextPage becomes 4,
						// which is past 3, so no request is sent.
						if (nextPage <= maxPage) {
							getMySubscribe(nextPage);
						} else {
							new GetNoMoreDataTask().execute();
							showMsgToast(getString(R.string.noMoreData));
						}
					}

				});

		// The adapter receives the current dataList. Because the field is later replaced by new
		// list objects, every change must also be passed through dataChange, or the adapter keeps
		// showing the old list.
		mPullRefreshListView.setAdapter(mySubLVAdapter = new MySubLVAdapter(
				getActivity(), dataList, getImageLoader(), tf));

		initEmptyView();
		initProgressBar(v);

        return v;
	}

	/**
	 * 初始化空view
	 */
	private void initEmptyView() {
		// Inflated without a parent and then attached through setEmptyView, so it only shows while
		// the adapter is empty.
		View mView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_emptydata_view, null, false);
		emptyData_loginTV = (TextView) mView.findViewById(R.id.emptyData_login);
		emptyData_noDataTV = (TextView) mView.findViewById(R.id.emptyData_noData);
		emptyData_loginTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity(), LoginActivity.class);
				mIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(mIntent, 0);
			}
		});

		// Must run after onCreateView has assigned layAddSub, because changeEmptyView changes that
		// button's visibility as well.
		changeEmptyView();
		mPullRefreshListView.setEmptyView(mView);
	}
	
	/**
	 * Logged in: hide the login link, show the no-data text and the add-subscription button.
	 * Logged out: show only the login link.
	 */
	private void changeEmptyView() {
		if (SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
			emptyData_loginTV.setVisibility(View.GONE);
			emptyData_noDataTV.setVisibility(View.VISIBLE);
			layAddSub.setVisibility(View.VISIBLE);
		} else {
			emptyData_loginTV.setVisibility(View.VISIBLE);
			emptyData_noDataTV.setVisibility(View.GONE);
			layAddSub.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		 // Runs on every resume, so coming back from the login or add-subscription screens clears
		 // and reloads the list.
		 updataLoadData();
	}

	/**
	 * 获取数据条数
	 * 
	 * @return
	 */
	public int getDataSize() {
		return dataList.size();
	}

	/**
	 * 初始 或者首页刷新的时候 刷新数据
	 */
	public void updataLoadData() {
		// A fresh list object is used here, so the old one is no longer touched once the adapter
		// has been switched over by dataChange.
		dataList = new ArrayList<SubscribeNumBean>();
		mySubLVAdapter.dataChange(dataList);
		// Restricting the mode to pull-from-start means the refresh started on the next line is
		// the pull-down kind, which reloads page 1.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing(false);
	}

	/**
	 * 获取我的订阅列表
	 * 
	 * @param page
	 */
	private void getMySubscribe(final int page) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("row", "" + row);
		map.put("page", "" + page);

		loadData2StringRequest("http://www.swine-app.example/App/subscribe/my_subscribe", false, map,
				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						try {
							JSONObject mJsonObject = new JSONObject(response);
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject
									.optString("prompt");
							String isLogin = mJsonObject.optString("isLogin") ;

							// A non-empty exception text is only shown as a toast. Nothing is
							// parsed, and the list and empty view stay as they were.
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {

								if (!YValidateUtil.isEmptyString(prompt)) {
								}

								// An isLogin of "0" clears the stored login flag and refreshes the
								// host's user info. The changeEmptyView call below then switches
								// the empty view to the login prompt.
								if ("0".equals(isLogin)) {
									SharedPreferencesUtil.getInstance(getActivity()).setLoginSate(false);
									mActivity.refreshUserInfo();
								}

								changeEmptyView();

								// Parsing still goes ahead after a logout signal, so any data the
								// server sent is still shown.
								processResponseData(mJsonObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 获取订阅列表
	 * 
	 * @param page
	 */
	private void getSubscribeList(final int page) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("type_id", "");
		map.put("recommend", "1");
		map.put("row", "" + row);
		map.put("page", "" + page);

		loadData2StringRequest("http://www.swine-app.example/App/subscribe/index", false, map,
				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						parseResponseValidate(response);
					}
				});

	}

	@SuppressWarnings("unused")
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		// Without a "data" array, nothing changes, neither the list nor the paging state.
		JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
		if (dataJsonArray != null) {

			int total = ((JSONObject) t).optInt("count");

			// The page count is rounded up. Example: a count of 25 with row 10 gives 25/10 = 2,
			// and the remainder 5 raises it to 3. A count of 0 gives 0, so any pull-up goes
			// straight to the no-more-data path.
			maxPage = total / row;
			if (total % row > 0) {
				maxPage++;
			}

			List<SubscribeNumBean> tmpList = new ArrayList<SubscribeNumBean>();

			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);

				SubscribeNumBean sBean = new SubscribeNumBean();
				sBean.setId(itemDataJsonObject.optInt("id"));
				sBean.setName(itemDataJsonObject.optString("name"));
				sBean.setIntroduce(itemDataJsonObject.optString("introduce"));
				sBean.setAvatar(itemDataJsonObject.optString("avatar"));
				sBean.setSubscribeCount(itemDataJsonObject.optInt("subscribe"));
				// 附加文章列表
				List<ArticleListBean> tmpArticleList = new ArrayList<ArticleListBean>();
				JSONArray articleDataJsonArray = itemDataJsonObject
						.optJSONArray("list");
				if (articleDataJsonArray != null) {
					for (int j = 0; j < articleDataJsonArray.length(); j++) {
						JSONObject itemArticleDataJsonObject = articleDataJsonArray
								.optJSONObject(j);

						ArticleListBean aBean = new ArticleListBean();
						aBean.setId(itemArticleDataJsonObject.optInt("id"));
						aBean.setTitle(itemArticleDataJsonObject
								.optString("title"));

						aBean.setDescription(itemArticleDataJsonObject
								.optString("description"));
						aBean.setThumb(itemArticleDataJsonObject
								.optString("thumb"));
						aBean.setDate(itemArticleDataJsonObject
								.optString("date"));
						aBean.setCommentCount(itemArticleDataJsonObject
								.optInt("comment_count"));

						tmpArticleList.add(aBean);
					}
				}
				sBean.setArticleList(tmpArticleList);

				tmpList.add(sBean);
			}
			// A head refresh replaces the list, and nextPage becomes 2 because page 1 was just
			// loaded. A pull-up appends the page and moves nextPage on by one.
			if (ifHeaderRefresh) {
				dataList = tmpList;
				nextPage = 2;
			} else {
				dataList.addAll(tmpList);
				nextPage++;
			}

			// The adapter is told on both paths, since the head refresh path swaps in a new list
			// object.
			mySubLVAdapter.dataChange(dataList);

		}
	}

}
