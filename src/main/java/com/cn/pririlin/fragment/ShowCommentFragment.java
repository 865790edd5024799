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
 * 评论我的
 */
@SuppressLint("ValidFragment")
public class ShowCommentFragment extends YFragmentV4 {
    private boolean ifHeaderRefresh = true;
    private YCommonAdapter<JSONObject> yCommonAdapter;
    private List<JSONObject> dataList;
    private int row = 10, nextPage = 1, maxPage = 1, uid;

    @SuppressLint("ValidFragment")
    public ShowCommentFragment(int uid) {
        this.uid = uid;
        dataList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                        ifHeaderRefresh = true;
                        nextPage = 1;
                        getList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        ifHeaderRefresh = false;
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
                .setAdapter(yCommonAdapter = new YCommonAdapter<JSONObject>(getActivity(), dataList, R.layout.lv_item_comment_me) {
                    @Override
                    public void convert(YViewHolder helper, final JSONObject item, int position) {
                        helper.setText(R.id.comment_lv_item_name, item.optString("name"));
                        helper.setText(R.id.comment_lv_item_time, item.optString("time"));
                        helper.setText(R.id.comment_lv_item_content, item.optString("content"));
                        helper.setImageByUrl2(R.id.comment_lv_item_avatar, item.optString("avatar"), getImageLoader(), R.drawable.user_default_icon);
                        // 头像跳转到评论人的主页
                        helper.getView(R.id.comment_lv_item_avatar).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), MyCenterActivity.class);
                                intent.putExtra("uid", item.optInt("uid"));
                                startActivity(intent);
                            }
                        });
                    }
                });
        initProgressBar(v);
        getList();
        return v;
    }

    private void getList() {
        Map<String, String> map = new HashMap<>();
        map.put("row", "" + row);
        map.put("page", "" + nextPage);
        map.put("uid", "" + uid);
        loadData2StringRequest(SwineInterface.commentToMe, false, map, new ParseResponseListener() {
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
        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        List<JSONObject> tmpList = new ArrayList<>();
        if (dataJsonArray != null) {
            int total = ((JSONObject) t).optInt("count");
            maxPage = total / row;
            if (total % row > 0) {
                maxPage += 1;
            }
            for (int i = 0; i < dataJsonArray.length(); i++) {
                tmpList.add(dataJsonArray.optJSONObject(i));
            }
            if (ifHeaderRefresh) {
                dataList = tmpList;
                nextPage = 2;
            } else {
                dataList.addAll(tmpList);
                nextPage++;
            }
            yCommonAdapter.dataChange(dataList);
        }
    }
}
