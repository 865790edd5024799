/*
 * Shows a two-pane screen: a list of topic types and, beside it, the topics of the selected type,
 * each with a button that toggles following that topic. initUI builds both adapters around the
 * empty lists and then calls getTypes. When types come back, the first is selected and getTopics
 * loads its topics. Tapping a type reselects it and reloads topics, and a follow button posts the
 * topic id and updates that row locally. All three requests read the same reply shape: a non-empty
 * "exception" is toasted and ends handling, otherwise "prompt" is toasted and "data" is parsed.
 */
package com.cn.pririlin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.SubscribeTypeBean;
import com.cn.pririlin.bean.TopicBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTopicActivity extends YActivity {

    /**
     * Rows for the type list; getTypes replaces the whole list with a new one and passes it to
     * typeAdapter.dataChange.
     */
    private List<SubscribeTypeBean> typeList;
    /**
     * Topics of the selected type, replaced by getTopics; attentionTopics indexes it by row
     * position, so it must hold the same items the topic adapter shows.
     */
    private List<TopicBean> topicList;
    /**
     * Selectable adapter for the type list; the selected index is set on click and after types
     * load.
     */
    private YCommonAdapter2<SubscribeTypeBean> typeAdapter;
    /**
     * Adapter for the topic list; its convert wires the follow button and row tap for each bound
     * row.
     */
    private YCommonAdapter<TopicBean> topicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hot_topic);
        // Both lists are created before initUI because the adapters wrap them and the first
        // request is sent from initUI.
        typeList = new ArrayList<>();
        topicList = new ArrayList<>();
        addActivity();
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Order matters: both adapters and the progress bar must exist before getTypes runs, since
        // its callback calls typeAdapter.dataChange and then getTopics.
        initTypeListView();
        initTopListView();
        initProgressBar();
        getTypes();
    }



    private void initTopListView() {
        ListView centerListView = (ListView) findViewById(R.id.listView);
        // convert runs each time a row is bound, so the listeners below are set again on every
        // bind and capture that bind's position and item.
        centerListView.setAdapter(topicAdapter = new YCommonAdapter<TopicBean>(this, topicList,
                R.layout.lv_item_topics) {
            @SuppressLint("NewApi")
            @Override
            public void convert(final YViewHolder helper, final TopicBean item, final int position) {
                // The avatar field holds only a file name, which is appended to the upload base
                // path; ic_default is passed to the loader along with it.
                helper.setImageByUrl(R.id.lv_item_thumb, "http://www.farm-portal.example/data/upload/" + item.getAvatar(),
                        getImageLoader(),
                        R.drawable.ic_default);
                helper.setText(R.id.mySub_lv_item_article_name, item.getName());
                // Both counts are turned into strings and inserted into formatted string
                // resources, for example a count of 12 filling the placeholder of
                // topic_attention_count.
                helper.setText(R.id.mySub_lv_item_article_updateTime,
                        String.format(getString(R.string.topic_attention_count),
                                String.valueOf(item.getTopAtentionCount())));
                helper.setText(R.id.mySub_lv_item_article_cardCount,
                        String.format(getString(R.string.topic_stick_count),
                                String.valueOf(item.getTopicStickCount())));
                Button button = (Button) helper.getConvertView().findViewById(R.id.btn_attention);
                // The listener captures position, and attentionTopics looks up topicList at that
                // index when the button is pressed.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attentionTopics(position);
                    }
                });
                // Both branches set background, text and text color, so a recycled row never keeps
                // the styling of the topic it showed before.
                if (item.getIsAttention()) {
                    button.setBackground(getResources().getDrawable(R.drawable.shape_gray_corners_button));
                    button.setText(getResources().getString(R.string.topic_attentioned));
                    button.setTextColor(getResources().getColor(R.color.topic_type_txt_attentioned));
                }else {
                    button.setBackground(getResources().getDrawable(R.drawable.shape_blue_corners_button));
                    button.setText(getResources().getString(R.string.topic_attention));
                    button.setTextColor(getResources().getColor(R.color.topic_type_attention));
                }
                //跳转到话题详情
                helper.getConvertView().findViewById(R.id.lay_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole bean is passed as the "TopicBean" extra, so TopicActivity
                        // receives the same fields parsed in getTopics.
                        Intent intent = new Intent(AddTopicActivity.this, TopicActivity.class);
                        intent.putExtra("TopicBean", item);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Posts the topic id to the follow endpoint and, on status "1", flips the local follow state
     * instead of reloading the list.
     */
    private void attentionTopics(final int position) {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        // The bean is read before the request and captured, so the callback edits this exact
        // object and the adapter picks up the change on refresh.
        final TopicBean topicBean = topicList.get(position);
        map.put("tid", String.valueOf(topicBean.getId()));
        loadData2StringRequest(Request.Method.POST, "http://www.farm-portal.example/App/topic/do_topic", false, map, new YActivity.ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // optString returns an empty string when the key is absent, so a reply with no
                    // "exception" field goes on to the else branch.
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        // getJSONObject and getString throw when "data" or "status" is missing;
                        // the catch below only prints the trace, so nothing changes locally.
                        JSONObject dataJsonObject = mJsonObject.getJSONObject("data");
                        String status = dataJsonObject.getString("status");
                        // A followed topic with 12 followers becomes unfollowed with 11, and an
                        // unfollowed one with 12 becomes followed with 13; the flag is set with
                        // the strings "0" and "1" and read back as a boolean.
                        if ("1".equals(status)) {
                            if (topicBean.getIsAttention()) {
                                topicBean.setIsAttention("0");
                                topicBean.setTopAtentionCount(topicBean.getTopAtentionCount() - 1);
                            } else {
                                topicBean.setIsAttention("1");
                                topicBean.setTopAtentionCount(topicBean.getTopAtentionCount() + 1);
                            }
                            // Rebinding the rows runs convert again, which restyles the button and
                            // redraws the count.
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化左侧话题类型列表
     */
    private void initTypeListView() {
        ListView typeListView = (ListView) findViewById(R.id.addSubscription_typeListView);
        // selectItem and unSelectItem set the same four properties, a row background, the tip
        // view's color, text color and text size, so switching selection fully swaps a row's look.
        typeListView.setAdapter(typeAdapter = new YCommonAdapter2<SubscribeTypeBean>(this, typeList,
                R.layout.lv_item_topic_type) {
            @Override
            public void selectItem(YViewHolder helper, SubscribeTypeBean item) {
                helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.topic_type_bg_pressed));
                helper.getConvertView().findViewById(R.id.tip).setBackgroundColor(getResources().getColor(R.color.topic_type_txt_pressed));
                helper.setTextColor(R.id.mTextView, "#f02828");
                // Selected rows use size 20 and red text; unselected rows use 16 and gray text.
                helper.setTextSize(R.id.mTextView, 20);
            }

            @Override
            public void unSelectItem(YViewHolder helper, SubscribeTypeBean item) {
                helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.topic_type_bg_normal));
                helper.getConvertView().findViewById(R.id.tip).setBackgroundColor(getResources().getColor(R.color.topic_type_bg_normal));
                helper.setTextColor(R.id.mTextView, "#8c8c8c");
                helper.setTextSize(R.id.mTextView, 16);
            }

            @Override
            public void convert(final YViewHolder helper, SubscribeTypeBean item, final int position) {
                // Only the title is bound here; highlighting comes from the selectItem and
                // unSelectItem callbacks.
                helper.setText(R.id.mTextView, item.getTitle());
            }
        });
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new index is stored first and the list invalidated so every row redraws with
                // the right highlight, then that type's topics are requested.
                typeAdapter.setSelectItem(position);
                typeAdapter.notifyDataSetInvalidated();
                getTopics(typeList.get(position).getTypeID());
            }
        });
    }

    //获取话题类型
    private void getTypes() {
        showProgressBar();
        // A GET with no parameters; the reply's "data" is expected to be an array of type objects.
        loadData2StringRequest(Request.Method.GET, "http://www.farm-portal.example/App/topic/type", false,
                null, new YActivity.ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        //获取分类结果
                        JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
                        // A missing or non-array "data" leaves the type list and topics untouched.
                        if (dataJsonArray != null) {
                            JSONObject itemDataJsonObject;
                            SubscribeTypeBean sBean;
                            // Rows are collected in a temporary list and swapped in only after the
                            // loop completes, so a failure part-way leaves the old list in place.
                            List<SubscribeTypeBean> tmpList = new ArrayList<>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                // 获取分类结果参数
                                itemDataJsonObject = dataJsonArray.optJSONObject(i);
                                sBean = new SubscribeTypeBean();
                                // optInt gives 0 when "type_id" is missing, so such a row would
                                // later request topics for type 0.
                                sBean.setTypeID(itemDataJsonObject.optInt("type_id"));
                                sBean.setTitle(itemDataJsonObject.optString("title"));
                                tmpList.add(sBean);
                            }
                            typeList = tmpList;
                            typeAdapter.dataChange(typeList);
                            // With at least one type, the first is highlighted and its topics are
                            // fetched, matching what a click on row 0 does; with none, no topic
                            // request is made.
                            if (typeList.size() > 0) {
                                typeAdapter.setSelectItem(0);
                                typeAdapter.notifyDataSetChanged();
                                getTopics(typeList.get(0).getTypeID());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    //获取话题
    private void getTopics(int typeID) {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        // type_id is sent as a string, for example 3 becomes "3".
        map.put("type_id", typeID+"");
        // Page 1 with up to 1000 rows, so all topics of a type come in one request and no further
        // pages are ever requested.
        map.put("row", "1000");
        map.put("page", "1");
        loadData2StringRequest(Request.Method.POST, "http://www.farm-portal.example/App/topic/index", false,
                map, new YActivity.ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        //数组数据
                        JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
                        if (dataJsonArray != null) {
                            TopicBean sBean;
                            JSONObject itemDataJsonObject;
                            List<TopicBean> tmpList = new ArrayList<>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                // 解析话题数据
                                itemDataJsonObject = dataJsonArray.optJSONObject(i);
                                sBean = new TopicBean();
                                sBean.setId(itemDataJsonObject.optInt("id"));
                                sBean.setName(itemDataJsonObject.optString("title"));
                                sBean.setAvatar(itemDataJsonObject.optString("thumb"));
                                // "likes" and "posts" are read as strings and parsed into the two
                                // counts shown on each row.
                                sBean.setTopAtentionCount(Integer.parseInt(itemDataJsonObject.optString("likes")));
                                sBean.setTopicStickCount(Integer.parseInt(itemDataJsonObject.optString("posts")));
                                // is_likes is stored as received; the same string form is what
                                // attentionTopics writes back as "0" or "1".
                                sBean.setIsAttention(itemDataJsonObject.optString("is_likes"));
                                // Unlike the opt calls above, getString throws if "content" or
                                // "topic_url" is missing, which abandons the whole parse and keeps
                                // the previous topic list.
                                sBean.setContent(itemDataJsonObject.getString("content"));
                                sBean.setUrl(itemDataJsonObject.getString("topic_url"));
                                tmpList.add(sBean);
                            }
                            // The new list replaces topicList before dataChange, keeping
                            // attentionTopics' index lookups in step with the rows on screen.
                            topicList = tmpList;
                            topicAdapter.dataChange(topicList);
                            if (topicList.size() > 0) {
                                topicAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public <T> void processResponseData(T mResponseData) {
        super.processResponseData(mResponseData);
    }
}
