/*
 * Shows a two-pane topic browser: a left list of topic types and a right list of topics for the
 * selected type, each topic with a follow toggle. getTypes runs once the views exist, fills the
 * type list, selects the first type and chains into getTopics for it. Tapping a type reselects it
 * and calls getTopics again, and each topic row's button calls attentionTopics, which flips that
 * topic's follow state locally once the server confirms. Both lists are replaced wholesale on each
 * response, and the new list is handed to its adapter so that row positions keep indexing the
 * fields.
 */
package com.cn.pririlin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.activity.TopicActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.SubscribeTypeBean;
import com.cn.pririlin.bean.TopicBean;
import com.cn.pririlin.custom.YFragmentV4;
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

public class TopicHotFragment extends YFragmentV4 {
	
	/**
	 * Replaced, not mutated, by getTypes; onItemClick indexes it by row position, so it must stay
	 * the same list the adapter shows.
	 */
	private List<SubscribeTypeBean> typeList; //订阅类型列表
	private YCommonAdapter2<SubscribeTypeBean> typeAdapter;
	
	/**
	 * Replaced by getTopics and passed to topicAdapter; attentionTopics reads the bean at a row
	 * position from here, so both must hold the same list.
	 */
	private List<TopicBean> topicList; //话题列表
	private YCommonAdapter<TopicBean> topicAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeList = new ArrayList<SubscribeTypeBean>();
		topicList = new ArrayList<TopicBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hot_topic, container, false);
		
		// Both adapters must exist before getTypes, because its response callback calls dataChange
		// on them.
		initTypeListView(v);
		initTopListView(v);
		initProgressBar(v);
		
		getTypes();
		
		return v;
		
	}
	
	private void initTopListView(View v) {
		ListView centerListView = (ListView) v.findViewById(R.id.listView);
		// The adapter gets the initial empty list; later lists reach it through dataChange rather
		// than by reassigning this reference.
		centerListView.setAdapter(topicAdapter = new YCommonAdapter<TopicBean>(getActivity(), topicList, R.layout.lv_item_topics){

			@Override
			@SuppressLint("NewApi")
			public void convert(final YViewHolder helper, final TopicBean item, final int position) {
				// The server sends only a relative path in avatar, which is appended to the upload
				// directory to form the full image URL.
				helper.setImageByUrl(R.id.lv_item_thumb, "http://www.swine-portal.example/data/upload/" + item.getAvatar(), getImageLoader(), R.drawable.ic_default);
				
				helper.setText(R.id.mySub_lv_item_article_name, item.getName());
				helper.setText(R.id.mySub_lv_item_article_updateTime, String.format(
						getString(R.string.topic_attention_count), 
						String.valueOf(item.getTopAtentionCount())));
				helper.setText(R.id.mySub_lv_item_article_cardCount, String.format(
						getString(R.string.topic_stick_count), 
						String.valueOf(item.getTopicStickCount())));
				Button button = (Button) helper.getConvertView().findViewById(R.id.btn_attention);
				// A fresh listener is attached on every bind so that a reused row view calls
				// attentionTopics with its current position, not the one it was first built for.
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						attentionTopics(position);
					}
				});
				// Both branches set background, text and colour, so a reused row never keeps the
				// other state's styling.
				if(item.getIsAttention()) {
					button.setBackground(getResources().getDrawable(R.drawable.shape_gray_corners_button));
					button.setText(getResources().getString(R.string.topic_attentioned));
					button.setTextColor(getResources().getColor(R.color.topic_type_txt_attentioned));
				} else {
					button.setBackground(getResources().getDrawable(R.drawable.shape_blue_corners_button));
					button.setText(getResources().getString(R.string.topic_attention));
					button.setTextColor(getResources().getColor(R.color.topic_type_attention));
				}
				helper.getConvertView().findViewById(R.id.lay_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), TopicActivity.class);
						// Passes the whole bean, including the content and url parsed in
						// getTopics, to the detail screen.
						intent.putExtra("TopicBean", item);
						startActivity(intent);
					}
				});
			}

		});
	}

	/**
	 * Toggles follow state for the topic at position: it posts the topic id and, only when
	 * data.status is "1", flips the bean's flag and adjusts its count by one, then redraws. For
	 * example, an unfollowed topic with 12 followers becomes followed with 13; tapping again
	 * returns it to 12. Any other status changes nothing locally.
	 */
	private void attentionTopics(final int position) {
		showProgressBar();

		Map<String,String> map = new HashMap<String, String>();
		
		// Captured before the request so the callback updates this bean even if the user scrolls
		// meanwhile.
		final TopicBean topicBean = topicList.get(position);
		
		map.put("tid", String.valueOf(topicBean.getId()));
		
		loadData2StringRequest(Request.Method.POST, "http://www.swine-portal.example/App/topic/do_topic", false, map, new ParseResponseListener() {
			
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					// A non-empty exception stops processing; a prompt is only shown and the data
					// is still read.
					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						} 
						// getJSONObject and getString throw when the key is absent, and the catch
						// below then leaves the bean untouched.
						JSONObject dataJsonObject = mJsonObject.getJSONObject("data");
						String status = dataJsonObject.getString("status");
						if("1".equals(status)) {
							if(topicBean.getIsAttention()) {
								topicBean.setIsAttention("0");
								topicBean.setTopAtentionCount(topicBean.getTopAtentionCount() - 1);
							} else {
								topicBean.setIsAttention("1");
								topicBean.setTopAtentionCount(topicBean.getTopAtentionCount() + 1);
							}
							topicAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initTypeListView(View v) {
		ListView typeListView = (ListView) v.findViewById(R.id.addSubscription_typeListView);
		typeListView.setAdapter(typeAdapter = new YCommonAdapter2<SubscribeTypeBean>(getActivity(), typeList, R.layout.lv_item_topic_type){

			// Called for the highlighted row: red text at size 20 and pressed colours;
			// unSelectItem restores grey text at size 16, so rows that lose the highlight revert.
			@Override
			public void selectItem(YViewHolder helper, SubscribeTypeBean item) {
				helper.getConvertView().setBackgroundColor(getResources().getColor(R.color.topic_type_bg_pressed));
				helper.getConvertView().findViewById(R.id.tip).setBackgroundColor(getResources().getColor(R.color.topic_type_txt_pressed));
				helper.setTextColor(R.id.mTextView, "#f02828");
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
			public void convert(YViewHolder helper, SubscribeTypeBean item, int position) {
				helper.setText(R.id.mTextView, item.getTitle());
			}
			
		});
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The selection is stored in the adapter first so the invalidated redraw paints
				// the new highlight, then the topics for that type are requested.
				typeAdapter.setSelectItem(position);
				typeAdapter.notifyDataSetInvalidated();
				
				getTopics(typeList.get(position).getTypeID());
			}
		});
	}
	
	/**
	 * Loads the type list with a GET and, when at least one type arrives, highlights the first and
	 * loads its topics, so the right pane fills without a tap. A missing data array leaves both
	 * lists as they were; an empty one empties the type list and leaves the topics unloaded.
	 */
	private void getTypes() {
		showProgressBar();
		loadData2StringRequest(Request.Method.GET, "http://www.swine-portal.example/App/topic/type", false, null, new ParseResponseListener() {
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

						JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
						if (dataJsonArray != null) {
							List<SubscribeTypeBean> tmpList = new ArrayList<SubscribeTypeBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
								SubscribeTypeBean sBean = new SubscribeTypeBean();
								// optInt and optString yield 0 and an empty string for missing
								// keys, so a malformed entry becomes a blank type rather than
								// aborting the loop.
								sBean.setTypeID(itemDataJsonObject.optInt("type_id"));
								sBean.setTitle(itemDataJsonObject.optString("title"));
								tmpList.add(sBean);
							}
							typeList = tmpList;
							typeAdapter.dataChange(typeList);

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

	/**
	 * Requests page 1 with row 1000, so all topics of the type up to that count arrive in one
	 * response and there is no paging in this pane.
	 */
	private void getTopics(int typeID) {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type_id", typeID + "");
		map.put("row", "1000");
		map.put("page", "1");
		loadData2StringRequest(Request.Method.POST, "http://www.swine-portal.example/App/topic/index", false, map, new ParseResponseListener() {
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
						
						JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
						if (dataJsonArray != null) {
							List<TopicBean> tmpList = new ArrayList<TopicBean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
								TopicBean sBean = new TopicBean();
								sBean.setId(itemDataJsonObject.optInt("id"));
								sBean.setName(itemDataJsonObject.optString("title"));
								sBean.setAvatar(itemDataJsonObject.optString("thumb"));
								// likes and posts arrive as strings and are parsed to ints; a
								// missing key yields an empty string, which parseInt does not
								// accept.
								sBean.setTopAtentionCount(Integer.parseInt(itemDataJsonObject.optString("likes")));
								sBean.setTopicStickCount(Integer.parseInt(itemDataJsonObject.optString("posts")));
								sBean.setIsAttention(itemDataJsonObject.optString("is_likes"));
								
								// Unlike the opt reads above, these getString calls throw when the
								// key is missing, so the catch drops the whole batch and the pane
								// keeps its previous topics.
								sBean.setContent(itemDataJsonObject.getString("content"));
								sBean.setUrl(itemDataJsonObject.getString("topic_url"));
								
								tmpList.add(sBean);
							}
							topicList = tmpList;
							topicAdapter.dataChange(topicList);
							// An empty result is still passed to dataChange above; only a
							// non-empty one gets the extra notify.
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
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
	}
}
