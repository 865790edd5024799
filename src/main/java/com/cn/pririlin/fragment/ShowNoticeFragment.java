/*
 * Shows a paged list of notices for one user id in a pull-to-refresh list. Pulling down resets
 * paging and reloads page one. Pulling up loads the next page while nextPage has not passed
 * maxPage; otherwise it runs GetNoMoreDataTask and shows a toast. getList sends row, page and uid
 * through the base class request helper. The overridden processResponseData then uses
 * ifHeaderRefresh, set by the last pull direction, to choose whether the new page replaces or
 * extends dataList, and advances the page counters.
 */
package com.cn.pririlin.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShowNoticeFragment extends YFragmentV4 {
    /**
     * True makes the next response replace the list rather than append to it, and the first load
     * started in onCreateView relies on this default.
     */
    private boolean ifHeaderRefresh = true;
    private YCommonAdapter<JSONObject> yCommonAdapter;
    private List<JSONObject> dataList;
    /**
     * row is both the page size sent to the server and the divisor used to derive maxPage;
     * nextPage is the page the next request asks for.
     */
    private int row = 10, nextPage = 1, maxPage = 1, uid;

    /** Used when the system recreates the fragment; uid comes back from the arguments. */
    public ShowNoticeFragment() {
        // Delegates with uid 0, and onCreate then reads the real value back from the arguments the
        // framework keeps.
        this(0);
    }

    @SuppressLint("ValidFragment")
    public ShowNoticeFragment(int uid) {
        this.uid = uid;
        dataList = new ArrayList<>();
        Bundle args = new Bundle();
        // Putting uid in the arguments bundle lets a recreated fragment recover it through the
        // no-argument constructor.
        args.putInt("uid", uid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getArguments().getInt("uid");
        // Each creation restarts paging at page one, with a single assumed page until a response
        // reports the count.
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
                        // Marks the coming response as a replacement, and nextPage 1 asks for the
                        // first page again.
                        ifHeaderRefresh = true;
                        nextPage = 1;
                        getList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        ifHeaderRefresh = false;
                        // With maxPage 3, pull-ups request pages 2 and 3; once nextPage reaches 4,
                        // no request is sent.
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
                .setAdapter(yCommonAdapter = new YCommonAdapter<JSONObject>(getActivity(), dataList, R.layout.lv_item_notice) {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void convert(YViewHolder helper, JSONObject item, int position) {
                        // A missing or mistyped key throws a JSONException that skips the rest of
                        // this row's binding, leaving the views set before it unchanged.
                        try {
                        TextView title= (TextView) helper.getConvertView().findViewById(R.id.notice_lv_item_name);
                            title.setText(item.getString("title"));
                            helper.setText(R.id.notice_lv_item_time, item.getString("time"));
                            // Read notices are greyed out and lose the unread marker
                            if (1 == item.getInt("is_read")) {
                                title.setTextColor(title.getResources().getColor(R.color.public_gray));
                                helper.getConvertView().findViewById(R.id.notice_lv_item_tip).setVisibility(View.INVISIBLE);
                            }else{
                                helper.getConvertView().findViewById(R.id.notice_lv_item_tip).setVisibility(View.VISIBLE);
                            }
                            helper.getConvertView().findViewById(R.id.lay_item).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The progress bar is set up before the first request is sent.
        initProgressBar(v);
        getList();
        return v;
    }

    private void getList() {
        Map<String, String> map = new HashMap<>();
        // Every parameter is sent as a string, for example row=10 and page=1.
        map.put("row", "" + row);
        map.put("page", "" + nextPage);
        map.put("uid", "" + uid);
        loadData2StringRequest("http://www.app-service.example/App/system/notice", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                // The raw response is logged and then handed to the base class for validation.
                parseResponseValidate(response);
            }
        });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        // If "data" is missing or is not an array, the list and both page counters stay as they
        // were.
        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        List<JSONObject> tmpList = new ArrayList<>();
        if (dataJsonArray != null) {
            int total = ((JSONObject) t).optInt("count");
            // This is a ceiling division. For example, a count of 25 with row 10 gives 2, and the
            // remainder of 5 raises it to 3. A count of 0 gives maxPage 0, so a later pull-up
            // sends no request.
            maxPage = total / row;
            if (total % row > 0) {
                maxPage += 1;
            }
            for (int i = 0; i < dataJsonArray.length(); i++) {
                // optJSONObject returns null for elements that are not objects, and those nulls
                // are added to the list as they are.
                tmpList.add(dataJsonArray.optJSONObject(i));
            }
            if (ifHeaderRefresh) {
                dataList = tmpList;
                // After page one arrives, the next pull-up asks for page 2.
                nextPage = 2;
            } else {
                dataList.addAll(tmpList);
                nextPage++;
            }
            // The adapter is given the current list, because the refresh branch points dataList at
            // a new list object.
            yCommonAdapter.dataChange(dataList);
        }
    }
}
