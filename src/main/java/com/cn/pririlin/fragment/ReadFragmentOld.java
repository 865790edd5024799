/*
 * Shows a sticky-header list with two sections: the user's own subscriptions, tagged "a", and
 * recommended subscriptions, tagged "b", each led by a placeholder header bean. Loading is
 * chained. getMySubscribe asks for up to 100 own subscriptions. processResponseData rebuilds the
 * adapter from the new own list and the last recommended list, then calls getSubscribeList. Its
 * callback rebuilds the adapter again with the new recommended list. Both lists are kept in fields
 * so either response can rebuild the whole content in the same order. Tapping a row, or the
 * adapter's go-to callback, opens SubNumberActivity with that item's id.
 */
package com.cn.pririlin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cn.pririlin.R;
import com.cn.pririlin.activity.AddSubscriptionActivity;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.adapter.ReadAdapter;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.util.LogUtil;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadFragmentOld extends YFragmentV4 implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        ReadAdapter.OnGo2SubNumberListener {

    public StickyListHeadersListView stickyList;
    public SwipeRefreshLayout refreshLayout;
    public ReadAdapter mAdapter;
    private List<SubscribeNumBean> dataList;
    /**
     * Kept between requests so that the recommended-list response can rebuild the adapter without
     * fetching own subscriptions again.
     */
    private List<SubscribeNumBean> mySubscribeList;
    /**
     * Starts empty, so the first rebuild in processResponseData shows an empty recommended section
     * until getSubscribeList answers.
     */
    private List<SubscribeNumBean> goodSubscribeList;
    /**
     * Placeholder beans that title each section. Their section letters "a" and "b" match the
     * letters set on the parsed items, so headers and rows group together.
     */
    private SubscribeNumBean defaultMySBean, defaultGoodSBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<SubscribeNumBean>();
        mySubscribeList = new ArrayList<SubscribeNumBean>();
        goodSubscribeList = new ArrayList<SubscribeNumBean>();

        defaultMySBean = new SubscribeNumBean();
        // getString needs the fragment to be attached, which holds by the time onCreate runs.
        defaultMySBean.setStickyListTitle(getString(R.string.read_mySub));
        defaultMySBean.setStickyListSectionLetters("a");

        defaultGoodSBean = new SubscribeNumBean();
        defaultGoodSBean.setStickyListTitle(getString(R.string.read_wonderfulSub));
        defaultGoodSBean.setStickyListSectionLetters("b");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_read_old, container, false);

        LinearLayout myCenterLLayout = (LinearLayout) v.findViewById(R.id.navigate_mycenter);
        LinearLayout addLLayout = (LinearLayout) v.findViewById(R.id.navigate_add);

        myCenterLLayout.setOnClickListener(this);
        addLLayout.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.public_red);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts only 3000 ms after the swipe. The spinner stays up until
                // onSwipeRefresh is called later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 重新请求我的订阅和订阅列表
                        getMySubscribe();
                    }
                }, 3000);
            }
        });

        mAdapter = new ReadAdapter(getActivity(), dataList, getImageLoader());
        mAdapter.setOnGo2SubNumberListener(this);
        stickyList = (StickyListHeadersListView) v.findViewById(R.id.stickyListHeadersListView);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setEmptyView(v.findViewById(R.id.dataEmpty_View));
        // Rows scroll underneath the pinned header instead of starting below it.
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);

        initProgressBar(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the two placeholder headers so both section titles are visible before any data
        // arrives. Then the load chain starts.
        mAdapter.addEmptyItem(defaultMySBean);
        mAdapter.addEmptySeparatorItem(defaultGoodSBean);

        getMySubscribe();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navigate_mycenter:
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), MyCenterFragment.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                startActivity(mIntent);
                break;
            case R.id.navigate_add:
                Intent mIntent2 = new Intent();
                mIntent2.setClass(getActivity(), AddSubscriptionActivity.class);
                mIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Request code 0 is shared with the SubNumberActivity launch, so onActivityResult
                // tells the two apart only by the extras returned.
                startActivityForResult(mIntent2, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result reloads the lists only when the ifChangeFlag extra is present and true. A
        // missing intent, missing extras or a false flag leaves the list as it is.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("ifChangeFlag")) {
                boolean ifChange = data.getBooleanExtra("ifChangeFlag", false);
                if (ifChange) {
                    // 重新请求我的订阅和订阅列表
                    getMySubscribe();
                }
            }
        }
    }

    public void onSwipeRefresh() {
        // Only stops the swipe spinner. It is called after responses and errors so a pull never
        // leaves the spinner running.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Required by the sticky-header listener interfaces; these callbacks take no action.
     */
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read from dataList at the clicked position. For recommended rows that id holds
        // the "uid" field, for own rows the "id" field.
        int uid = dataList.get(position).getId();

        startActivity2SubNumber(uid);
    }

    @Override
    public void goSubNumber(int uid) {
        startActivity2SubNumber(uid);
    }

    private void startActivity2SubNumber(int uid) {
        Intent mIntent = new Intent();
        mIntent.setClass(getActivity(), SubNumberActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The id is passed under the extra key "uid" whichever section the row came from.
        mIntent.putExtra("uid", uid);

        startActivityForResult(mIntent, 0);
    }

    /**
     * 获取我的订阅列表
     */
    private void getMySubscribe() {

        Map<String, String> map = new HashMap<String, String>();
        // A single request of up to 100 rows on page 1; this screen does no paging.
        map.put("row", "100");
        map.put("page", "1");

        loadData2StringRequest("http://www.swine-app.example/App/subscribe/my_subscribe", false, map, new ParseResponseListener() {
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

        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        if (dataJsonArray != null) {
            List<SubscribeNumBean> tmpList = new ArrayList<SubscribeNumBean>();

            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);

                SubscribeNumBean sBean = new SubscribeNumBean();
                // Each parsed item is tagged with the own-subscriptions title and letter "a" so it
                // falls under that header.
                sBean.setStickyListTitle(getString(R.string.read_mySub));
                sBean.setStickyListSectionLetters("a");

                // Own subscriptions take their id from "id", unlike the recommended list, which
                // reads "uid".
                sBean.setId(itemDataJsonObject.optInt("id"));
                sBean.setName(itemDataJsonObject.optString("name"));
                sBean.setIntroduce(itemDataJsonObject.optString("introduce"));
                sBean.setAvatar(itemDataJsonObject.optString("avatar"));
                sBean.setSubscribeCount(itemDataJsonObject.optInt("subscribe"));
                // 附加文章列表
                List<ArticleListBean> tmpArticleList = new ArrayList<ArticleListBean>();
                JSONArray articleDataJsonArray = itemDataJsonObject.optJSONArray("list");
                if (articleDataJsonArray != null) {
                    for (int j = 0; j < articleDataJsonArray.length(); j++) {
                        JSONObject itemArticleDataJsonObject = articleDataJsonArray.optJSONObject(j);

                        ArticleListBean aBean = new ArticleListBean();
                        aBean.setId(itemArticleDataJsonObject.optInt("id"));
                        aBean.setTitle(itemArticleDataJsonObject.optString("title"));

                        aBean.setDescription(itemArticleDataJsonObject.optString("description"));
                        aBean.setThumb(itemArticleDataJsonObject.optString("thumb"));
                        aBean.setDate(itemArticleDataJsonObject.optString("date"));
                        aBean.setCommentCount(itemArticleDataJsonObject.optInt("comment_count"));

                        tmpArticleList.add(aBean);
                    }
                }
                sBean.setArticleList(tmpArticleList);

                tmpList.add(sBean);
            }
            // The adapter is emptied and refilled in a fixed order: own header, own items,
            // recommended header, recommended items. Skipping the clear would duplicate both
            // sections.
            dataList.clear();
            mAdapter.dataChange(dataList);

            mySubscribeList = tmpList;
            mAdapter.addEmptyItem(defaultMySBean);
            mAdapter.addItem(mySubscribeList);
            mAdapter.addEmptySeparatorItem(defaultGoodSBean);
            // goodSubscribeList still holds the previous response here; it is replaced when
            // getSubscribeList answers.
            mAdapter.addSeparatorItem(goodSubscribeList);

            // The recommended list is requested only after own subscriptions parse with a "data"
            // array, so a reply without one ends the chain.
            getSubscribeList();
        }

        // Runs whether or not "data" was present, so the spinner stops in both cases.
        onSwipeRefresh();

    }

    @Override
    public void responseError() {
        // A failed request also stops the spinner, so a pull doesn't hang on an error.
        super.responseError();

        onSwipeRefresh();
    }

    /**
     * 获取订阅列表
     */
    private void getSubscribeList() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("type_id", "");
        map.put("recommend", "1");
        // Up to 1000 rows on page 1, so the whole recommended list is expected in one response.
        map.put("row", "1000");
        map.put("page", "1");

        loadData2StringRequest("http://www.swine-app.example/App/subscribe/index", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);

                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");

                    // A non-empty exception text is shown and the adapter is left as it was. A
                    // prompt text, by contrast, is shown and parsing continues.
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {

                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }

                        JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
                        List<SubscribeNumBean> tmpList = new ArrayList<SubscribeNumBean>();
                        if (dataJsonArray != null) {

                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject itemJsonObject = dataJsonArray.optJSONObject(i);

                                SubscribeNumBean sBean = new SubscribeNumBean();
                                // Recommended items get letter "b" and the subscribed state from
                                // "is_subscribe", which own items don't carry.
                                sBean.setStickyListTitle(getString(R.string.read_wonderfulSub));
                                sBean.setStickyListSectionLetters("b");

                                sBean.setId(itemJsonObject.optInt("uid"));
                                sBean.setName(itemJsonObject.optString("name"));
                                sBean.setIntroduce(itemJsonObject.optString("introduce"));
                                sBean.setAvatar(itemJsonObject.optString("avatar"));
                                sBean.setSubscribeCount(itemJsonObject.optInt("subscribe"));
                                sBean.setIsSubscribe(itemJsonObject.optInt("is_subscribe"));

                                tmpList.add(sBean);
                            }

                            // The same clear-and-refill order as in processResponseData, now using
                            // the freshly parsed recommended list together with the stored own
                            // list.
                            dataList.clear();
                            mAdapter.dataChange(dataList);

                            goodSubscribeList = tmpList;
                            mAdapter.addEmptyItem(defaultMySBean);
                            mAdapter.addItem(mySubscribeList);
                            mAdapter.addEmptySeparatorItem(defaultGoodSBean);
                            mAdapter.addSeparatorItem(goodSubscribeList);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs right after the request is queued, not from its callback.
        onSwipeRefresh();
    }

}
