/*
 * Shows a paged, pull-to-refresh list of JSON rows fetched for one user id, and picks the request
 * URL and row text by type. Pulling down resets to page 1 and replaces the list; pulling up asks
 * for nextPage only while it does not exceed maxPage. Each reply goes through
 * parseResponseValidate into processResponseData, which recomputes maxPage from the reply's count
 * and advances the page. Subclasses override itemLayout, listUrl and bind to reuse the paging for
 * other lists.
 */
package com.cn.pririlin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineInterface;
import com.cn.pririlin.activity.MyCenterActivity;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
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

/**
 * 订阅、关注、粉丝列表 type: 0订阅 1关注 2粉丝
 */
@SuppressLint("ValidFragment")
public class ShowFriendsFragment extends YFragmentV4 {
    /**
     * Tells processResponseData whether to replace the list (true) or append to it; it is set
     * before each request and is true for the first load.
     */
    private boolean ifHeaderRefresh = true;
    private YCommonAdapter<JSONObject> yCommonAdapter;
    private List<JSONObject> dataList;
    /**
     * row is the page size sent to the server; nextPage is the page to request next and maxPage
     * the last page, both updated from each reply.
     */
    private int row = 10, nextPage = 1, maxPage = 1, type, uid;

    /** Used when the system recreates the fragment; type and uid come back from the arguments. */
    public ShowFriendsFragment() {
        this(0, 0);
    }

    @SuppressLint("ValidFragment")
    public ShowFriendsFragment(int type, int uid) {
        this.type = type;
        this.uid = uid;
        dataList = new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("uid", uid);
        // Arguments keep type and uid so that onCreate can read them back if the system recreates
        // the fragment.
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        uid = getArguments().getInt("uid");
        // Paging restarts at page 1 each time the fragment is created, so the first getList
        // fetches the first page.
        nextPage = 1;
        maxPage = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_read_wonderfulsub, container, false);
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getActivity().getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Header refresh: start again from page 1 and let the reply replace the
                        // rows.
                        ifHeaderRefresh = true;
                        nextPage = 1;
                        getList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        ifHeaderRefresh = false;
                        // Example: count 25 gives maxPage 3; after three loads nextPage is 4, so
                        // the no-more-data branch runs.
                        if (nextPage <= maxPage) {
                            getList();
                        } else {
                            new GetNoMoreDataTask()
                                    .execute();
                            showMsgToast(getString(R.string.noMoreData));
                        }
                    }
                });

        mPullRefreshListView
                .setAdapter(yCommonAdapter = new YCommonAdapter<JSONObject>(getActivity(), dataList, itemLayout()) {
                    @Override
                    public void convert(YViewHolder helper, JSONObject item, int position) {
                        bind(helper, item);
                    }
                });
        initProgressBar(v);
        // The first load runs with ifHeaderRefresh true and nextPage 1 from onCreate.
        getList();
        return v;
    }

    protected int itemLayout() {
        return R.layout.lv_item_my_subscription;
    }

    protected String listUrl() {
        // 0 → subscribe, 1 → focus, any other value → fans.
        return type == 0 ? SwineInterface.subscribe : type == 1 ? SwineInterface.focus : SwineInterface.fans;
    }

    protected void bind(YViewHolder helper, final JSONObject item) {
        helper.setText(R.id.mySub_lv_item_name, item.optString("name"));
        // Subscription accounts show their introduce text, users their signature.
        helper.setText(R.id.mySub_lv_item_des, item.optString(type == 0 ? "introduce" : "signature"));
        helper.setImageByUrl(R.id.mySub_lv_item_image, item.optString("avatar"), getImageLoader(), R.drawable.user_default_icon);
        // 订阅号进入订阅号主页，用户进入个人主页
        helper.getView(R.id.read_mySub_llayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked row's "id" is sent under the extra key "uid" to either activity.
                Intent intent = new Intent(getActivity(), type == 0 ? SubNumberActivity.class : MyCenterActivity.class);
                intent.putExtra("uid", item.optInt("id"));
                startActivity(intent);
            }
        });
    }

    private void getList() {
        Map<String, String> map = new HashMap<>();
        // row, page and uid are sent as strings, e.g. row=10, page=1.
        map.put("row", "" + row);
        map.put("page", "" + nextPage);
        map.put("uid", "" + uid);
        loadData2StringRequest(listUrl(), false, map, new ParseResponseListener() {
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
        // A reply without a "data" array changes nothing, so nextPage does not advance and the
        // same page is asked for again next time.
        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        List<JSONObject> tmpList = new ArrayList<>();
        if (dataJsonArray != null) {
            int total = ((JSONObject) t).optInt("count");
            // Ceiling of count / row: count 25 gives 2, plus 1 for the remainder 5, so 3; count 0
            // gives 0, so any pull-up reports no more data.
            maxPage = total / row;
            if (total % row > 0) {
                maxPage += 1;
            }
            for (int i = 0; i < dataJsonArray.length(); i++) {
                tmpList.add(dataJsonArray.optJSONObject(i));
            }
            if (ifHeaderRefresh) {
                dataList = tmpList;
                // After a replace the first page is loaded, so the next pull-up asks for page 2.
                nextPage = 2;
            } else {
                dataList.addAll(tmpList);
                nextPage++;
            }
            yCommonAdapter.dataChange(dataList);
        }
    }
}
