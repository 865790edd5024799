/*
 * Shows one discussion topic: a header with the topic's picture, name, description, follower and
 * post counts and a follow button sits above a pull-to-refresh list of the topic's posts, which
 * are loaded page by page from the server. The screen starts from a passed TopicBean or from only
 * a topicId. loadData posts the topic id with row and page, and processResponseData fills or
 * refreshes topicBean, redraws the header, and then replaces or extends dataList depending on
 * ifHeaderRefresh. Each post row binds its own images, comments and like, share, delete and
 * open-detail handlers. Follow and delete responses change topicBean's counts in place.
 */
package com.cn.pririlin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.TopicBean;
import com.cn.pririlin.bean.TopicStickBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.custom.YGridView;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.custom.view.YNetworkImage2ViewPage;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题
 */

public class TopicActivity extends YActivity {
	/**
	 * Request code for the new-post screen; onActivityResult also compares the result code with
	 * this same value, so that screen must finish with result code 1 for the list to reload.
	 */
	private static final int REQUEST_NEWSTICK = 1;

	/**
	 * Inflated in initUI and added to the list as a header view, so it scrolls with the posts but
	 * is not one of the dataList entries.
	 */
	private LinearLayout layHeaderView; // 头部
	private Button btnAttention;
	private TextView topName, topDis, topAttentionCount, topStickCount;
	private NetworkImageView topThumb;
	private List<TopicStickBean> dataList = new ArrayList<TopicStickBean>();// 帖子数据列表
	/**
	 * Null until the first successful topic_homepage response when the screen was opened with only
	 * a topicId extra. Until then follow, share and new post do nothing.
	 */
	private TopicBean topicBean;
	private YCommonAdapter<TopicStickBean> yCommonAdapter;
	private LinearLayout layNewStick;
	private ImageView topicShare;
	private int topicId;

	/**
	 * True means the next response replaces dataList and restarts paging, and false means it is
	 * appended; the pull-down and pull-up handlers set it just before calling loadData.
	 */
	private boolean ifHeaderRefresh = true; // 是否头部刷新

	/**
	 * Page size, sent as "row" and also used as the divisor when maxPage is worked out from
	 * posts_total.
	 */
	private int row = 10;
	/**
	 * 1-based page to request next; a replacing load sets it to 2, and each appended page adds
	 * one.
	 */
	private int nextPage = 1;
	/**
	 * Starts at 1 so that a pull-up before any response still loads; after that it is recomputed
	 * from posts_total.
	 */
	private int maxPage = 1; // 最大页数
	/**
	 * Width of one cell in the three-column post image grid.
	 */
	private int imgWidth;
	private int gridViewHeight;
	private Display display;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		super.addActivity();
		// Either extra may be absent; with no TopicBean the header keeps its layout defaults and
		// loadData sends topicId, which is 0 when that extra is missing too.
		topicBean=(TopicBean) getIntent().getSerializableExtra("TopicBean");
		topicId=getIntent().getIntExtra("topicId", 0);
		initUI();
		initProgressBar();
		loadData();
		display = getWindowManager().getDefaultDisplay();
		// Screen width less 90, divided by three; for example a width of 1080 gives (1080 - 90) /
		// 3 = 330, and each grid cell is then set 20 less, 310 tall.
		imgWidth = ((display.getWidth() - 90) / 3);
		gridViewHeight = imgWidth * 2;
	}

	/**
	 * 初始化UI
	 */
	@Override
	protected void initUI() {
		super.initUI();
		// Inflated with no parent because it is handed to addHeaderView at the end of initUI.
		layHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_topic_header, null);
		btnAttention = (Button) layHeaderView.findViewById(R.id.btn_attention);
		btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attentionTopics();
			}

		});
		topicShare = (ImageView) findViewById(R.id.topic_share);

		topicShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTopic();
			}
		});
		// 绑定头部
		topThumb = (NetworkImageView) layHeaderView.findViewById(R.id.lv_item_thumb);
		topName = (TextView) layHeaderView.findViewById(R.id.mySub_lv_item_article_name);
		topDis = (TextView) layHeaderView.findViewById(R.id.mySub_lv_item_article_dis);
		topAttentionCount = (TextView) layHeaderView.findViewById(R.id.mySub_lv_item_article_updateTime);
		topStickCount = (TextView) layHeaderView.findViewById(R.id.mySub_lv_item_article_cardCount);
		// Fills the header from the passed bean so it shows before the first response;
		// processResponseData rewrites these views later anyway.
		if (topicBean != null) {
			topName.setText(topicBean.getName());
			topDis.setText(topicBean.getContent());
			topAttentionCount.setText(String.format(getString(R.string.topic_attention_count),
					String.valueOf(topicBean.getTopAtentionCount())));
			topStickCount.setText(String.format(getString(R.string.topic_stick_count),
					String.valueOf(topicBean.getTopicStickCount())));
			refreshBtnAttention();
		}

		layNewStick = (LinearLayout) findViewById(R.id.lay_stick);
		// The click is routed to this activity's onClick, which handles R.id.lay_stick.
		layNewStick.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listView);
		// The adapter wraps dataList, but processResponseData may assign a new list object, so the
		// list is handed to the adapter again through dataChange after every load.
		mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<TopicStickBean>(TopicActivity.this,
				dataList, R.layout.lv_item_topic_stick) {
			@Override
			public void convert(final YViewHolder helper, final TopicStickBean item, int position) {
				YNetworkImageView userThumb = (YNetworkImageView) helper.getConvertView().findViewById(
						R.id.lv_item_thumb);
				userThumb.setImageUrl(item.getAvatar(), getImageLoader());
				helper.setText(R.id.stick_user_name, item.getUserName());
				helper.setText(R.id.stick_user_time, item.getTime());
				helper.setText(R.id.stick_comtent, item.getContent());

				TextView tvShare = ((TextView) helper.getConvertView().findViewById(R.id.tv_share));
				final TextView tvSuper = ((TextView) helper.getConvertView().findViewById(R.id.tv_super));
				TextView tvComment = ((TextView) helper.getConvertView().findViewById(R.id.tv_comment));
				TextView tvDel = ((TextView) helper.getConvertView().findViewById(R.id.tv_del));

				tvSuper.setText(String.valueOf(item.getLikesCount()));
				tvComment.setText(String.valueOf(item.getCommentCount()));
				TextView tvMore = ((TextView) helper.getConvertView().findViewById(R.id.lv_item_more));

				// The "more" link appears only when a post has more than three comments; for
				// example, 4 shows it and 3 hides it. The inline list shows only what the server
				// sent in comments_list.
				if (item.getCommentCount() > 3) {
					tvMore.setVisibility(View.VISIBLE);
				} else {
					tvMore.setVisibility(View.GONE);
				}
				tvMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TopicActivity.this, StickActivity.class);
						intent.putExtra("id", item.getId());
						// topicBean is read when the click happens, not when the row is bound.
						intent.putExtra("topicImg", topicBean.getAvatar());
						intent.putExtra("topicName", topicBean.getName());
						startActivity(intent);
					}
				});

				userThumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(TopicActivity.this, MyCenterActivity.class);
						it.putExtra("uid", item.getUserId());
						startActivity(it);
					}
				});

				helper.getConvertView().findViewById(R.id.stick_user_name).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(TopicActivity.this, MyCenterActivity.class);
						it.putExtra("uid", item.getUserId());
						startActivity(it);
					}
				});
				YNetworkImage2ViewPage stickImg = (YNetworkImage2ViewPage) helper.getConvertView().findViewById(
						R.id.stick_img);
				YGridView mGridView = (YGridView) helper.getConvertView().findViewById(R.id.my_gridView);

				stickImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(TopicActivity.this, GalleryUrlActivity.class);
						it.putExtra("urls", (Serializable) item.getThumb());
						it.putExtra("position", 0);
						startActivity(it);
					}
				});

				// A new grid adapter is built on each bind over the post's image names, and each
				// name is appended to the upload base path.
				mGridView.setAdapter(new YCommonAdapter<String>(TopicActivity.this, item.getThumb(),
						R.layout.topic_sticks_grid_item) {
					@Override
					public void convert(YViewHolder helper, String item, int position) {
						ViewGroup.LayoutParams params = helper.getConvertView().findViewById(R.id.grid_stick_img)
								.getLayoutParams();
						// Sets the cell height to the computed column width less 20 on the image
						// view's existing layout params.
						params.height = imgWidth - 20;
						helper.setImageByUrl(R.id.grid_stick_img, "http://www.hogfarm.example/data/upload/" + item,
								getImageLoader(), 0);
					}
				});
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent it = new Intent(TopicActivity.this, GalleryUrlActivity.class);
						it.putExtra("urls", (Serializable) item.getThumb());
						it.putExtra("position", position);
						startActivity(it);

					}

				});

				// Exactly one image uses the large single view, and that image is also loaded into
				// it; any other count, including zero, uses the grid.
				if (item.getThumb().size() != 1) {
					stickImg.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				} else {
					stickImg.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
					helper.setImageByUrl(R.id.stick_img,
							"http://www.hogfarm.example/data/upload/" + item.getThumb().get(0), getImageLoader(), 0);
				}

				ListView listView = (ListView) helper.getConvertView().findViewById(R.id.ls_comment);
				// Each comment JSONObject is rendered as coloured HTML showing the author, then
				// the content.
				listView.setAdapter(new YCommonAdapter<JSONObject>(TopicActivity.this, item.getCommentList(),
						R.layout.lv_item_stick_recomment) {
					@Override
					public void convert(YViewHolder helper, JSONObject item, int position) {
						try {
							// is_reply is read as a string and parsed; a value of 1 shows the
							// author and from_name joined by 回复, and any other value shows only
							// the author.
							if (Integer.parseInt(item.getString("is_reply")) == 1) {
								((TextView) helper.getConvertView().findViewById(R.id.lv_item_recomment)).setText(Html
										.fromHtml("<font color=#146eb2>" + item.getString("username")
												+ "</font> 回复 <font color=#146eb2>" + item.getString("from_name")
												+ "</font>：<font color=#8C8C8C>" + item.getString("content")
												+ "</font>"));
							} else {
								((TextView) helper.getConvertView().findViewById(R.id.lv_item_recomment)).setText(Html
										.fromHtml("<font color=#146eb2>" + item.getString("username")
												+ "</font>：<font color=#8C8C8C>" + item.getString("content")
												+ "</font>"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// The comment list sits inside a row of the outer list, so its height is fixed to
				// the sum of its items, which shows every comment without inner scrolling.
				setListViewHeightBasedOnChildren(listView);

				// The delete link shows only when the stored user id string equals the post's user
				// id in decimal, for example "42" against 42.
				if (SharedPreferencesUtil.getInstance(TopicActivity.this).getUserid().equals("" + item.getUserId())) {
					tvDel.setVisibility(View.VISIBLE);
				} else {
					tvDel.setVisibility(View.GONE);
				}

				tvShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareStick(item);
					}
				});

				tvSuper.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row's like view is passed along so that the response can write the
						// server's new count straight into it.
						stickLike(item, tvSuper);
					}
				});

				tvComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TopicActivity.this, StickActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("topicImg", topicBean.getAvatar());
						intent.putExtra("topicName", topicBean.getName());
						startActivity(intent);
					}
				});

				tvDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						stickDel(item);
					}
				});

				helper.getConvertView().findViewById(R.id.stick_comtent).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TopicActivity.this, StickActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("topicImg", topicBean.getAvatar());
						intent.putExtra("topicName", topicBean.getName());
						startActivity(intent);
					}
				});
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the current date and time as the last-updated label.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down restarts at page 1 and empties the visible list at once; the
				// response then replaces dataList.
				ifHeaderRefresh = true;
				nextPage = 1;
				dataList.clear();
				yCommonAdapter.dataChange(dataList);
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ifHeaderRefresh = false;
				// Pulling up loads while nextPage is at most maxPage; for example, posts_total 25
				// with row 10 gives maxPage 3, so pages 2 and 3 load and the next pull shows the
				// no-more-data toast.
				if (nextPage <= maxPage) {
					loadData();
				} else {
					new GetNoMoreDataTask().execute();
					showMsgToast(getString(R.string.noMoreData));
				}
			}
		});
		// listener item by item
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// The header is added after setAdapter, so it becomes the list's first position, ahead of
		// the posts.
		mPullRefreshListView.getRefreshableView().addHeaderView(layHeaderView);
	}

	/**
	 * Posts the post id as pid to the delete endpoint; when data.status is 1, it removes the row's
	 * bean from dataList and lowers the header post count by one.
	 */
	private void stickDel(final TopicStickBean item) {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", "" + item.getId());
		loadData2StringRequest("http://www.hogfarm.example/App/topic/do_del_posts", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					// Response envelope: a non-empty "exception" is toasted and ends handling;
					// otherwise an optional "prompt" is toasted and data.status decides success.
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					// 获取返回数据
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

					// 验证返回数据
					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						if (dataJsonObject != null) {
							int status = dataJsonObject.optInt("status");
							if (1 == status) {
								dataList.remove(item);
								yCommonAdapter.notifyDataSetChanged();
								// Only the local count changes here; it is replaced again by the
								// "posts" value on the next load.
								topicBean.setTopicStickCount(topicBean.getTopicStickCount() - 1);
								topStickCount.setText(String.format(TopicActivity.this.getString(R.string.topic_stick_count),
										String.valueOf(topicBean.getTopicStickCount())));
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
	 * 分享话题页面
	 */
	private void shareTopic() {
		// Does nothing until topicBean exists, whether it was passed in or built from the first
		// response.
		if (topicBean == null) return;
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(topicBean.getName());
		// 标题的网络链接
		oks.setTitleUrl(topicBean.getUrl());
		// 分享文本
		oks.setText("分享话题「" + topicBean.getName() + "」，已有" + topicBean.getTopAtentionCount() + "人围观，一起来围观吧!");
		// An empty avatar name falls back to a fixed share logo; otherwise the avatar name is
		// appended to the upload path.
		if ("".equals(topicBean.getAvatar())) {
			oks.setImageUrl("http://www.hogfarm.example/tpl/default/Public/images/share_logo.png");
		} else {
			// 图片的网络路径
			oks.setImageUrl("http://www.hogfarm.example/data/upload/" + topicBean.getAvatar());
		}
		// 分享链接
		oks.setUrl(topicBean.getUrl() + "/#mp.weixin.qq.com");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(topicBean.getUrl());
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 分享帖子
	 */
	private void shareStick(TopicStickBean item) {
		// Shares one post: the title is the topic name, the text is the post content, and the
		// title link and site link are the post's URL.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle("话题:" + topicBean.getName());
		// 标题的网络链接
		oks.setTitleUrl(item.getUrl());
		// 分享文本
		oks.setText(item.getContent());
		// Uses the post's first image when it has any, and falls back to the topic avatar
		// otherwise.
		if (item.getThumb().size() > 0) {
			// 图片的网络路径
			oks.setImageUrl("http://www.hogfarm.example/data/upload/" + item.getThumb().get(0));
		} else {
			// 图片的网络路径
			oks.setImageUrl("http://www.hogfarm.example/data/upload/" + topicBean.getAvatar());
		}
		// 分享链接
		oks.setUrl(item.getUrl() + "/#mp.weixin.qq.com");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(item.getUrl());
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Does not toggle anything locally; on data.status 1 the row shows the "likes" count the
	 * server returns.
	 */
	private void stickLike(TopicStickBean item, final TextView tvSuper) {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", "" + item.getId());
		loadData2StringRequest("http://www.hogfarm.example/App/topic/do_likes_posts", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					// 获取返回数据
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

					// 验证返回数据
					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						if (dataJsonObject != null) {
							int status = dataJsonObject.optInt("status");
							if (1 == status) {
								// getInt throws JSONException when "likes" is missing; it is
								// caught below and only printed.
								tvSuper.setText("" + dataJsonObject.getInt("likes"));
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
	 * 刷新话题按钮状态
	 */
	@SuppressLint("NewApi")
	private void refreshBtnAttention() {
		// The getter returns a boolean while attentionTopics sets the flag with "0" or "1"
		// strings.
		if (topicBean.getIsAttention()) {
			btnAttention.setBackground(getResources().getDrawable(R.drawable.shape_gray_corners_button));
			btnAttention.setText(getResources().getString(R.string.topic_attentioned));
			btnAttention.setTextColor(getResources().getColor(R.color.topic_type_txt_attentioned));
		} else {
			btnAttention.setBackground(getResources().getDrawable(R.drawable.shape_blue_corners_button));
			btnAttention.setText(getResources().getString(R.string.topic_attention));
			btnAttention.setTextColor(getResources().getColor(R.color.topic_type_attention));
		}
	}

	/**
	 * Requests page nextPage of row posts; the topic id comes from topicBean when it exists,
	 * otherwise from the topicId extra.
	 */
	private void loadData() {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("row", "" + row);
		map.put("page", "" + nextPage);
		if (topicBean != null) {
			map.put("tid", "" + topicBean.getId());
		} else {
			map.put("tid", "" + topicId);
		}
		// The parsed response goes to processResponseData; a parse failure is only printed, and
		// the list stays as it was.
		loadData2StringRequest(Request.Method.POST, "http://www.hogfarm.example/App/topic/topic_homepage", false, map, new ParseResponseListener() {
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

	/**
	 * 关注
	 */
	private void attentionTopics() {
		// Toggles following the topic; nothing is sent until topicBean exists.
		if (topicBean == null) return;
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", String.valueOf(topicBean.getId()));
		loadData2StringRequest(Request.Method.POST, "http://www.hogfarm.example/App/topic/do_topic", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					// 验证返回数据
					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						// status is compared as the string "1", and a missing "data" object throws
						// JSONException, which is caught and printed. On success the local flag
						// flips and the follower count moves by one; only the button is redrawn
						// here, and the count text is updated on the next load.
						if ("1".equals(mJsonObject.getJSONObject("data").getString("status"))) {
							if (topicBean.getIsAttention()) {
								topicBean.setIsAttention("0");
								topicBean.setTopAtentionCount(topicBean.getTopAtentionCount() - 1);
							} else {
								topicBean.setIsAttention("1");
								topicBean.setTopAtentionCount(topicBean.getTopAtentionCount() + 1);
							}
							refreshBtnAttention();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.lay_stick:
				// New posts need the topic id, so the tap is ignored until topicBean exists.
				if (topicBean == null) break;
				Intent intent = new Intent(TopicActivity.this, NewStickActivity.class);
				intent.putExtra("tid", topicBean.getId());
				startActivityForResult(intent, REQUEST_NEWSTICK);
				break;
		}
	}

	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);

		try {
			JSONObject topicObject = ((JSONObject) t).optJSONObject("data");
			JSONArray dataJsonArray = topicObject.optJSONArray("posts_list");
			// The header and list are updated only when posts_list is a JSON array.
			if (dataJsonArray != null) {
				int total = topicObject.optInt("posts_total");
				// Ceiling division; for example, total 25 with row 10 gives 2 plus 1 for the
				// remainder 5, so 3 pages, while total 0 gives 0, and pull-up then reports no more
				// data.
				maxPage = (total / row);
				if (total % row > 0)
					maxPage++;
				List<TopicStickBean> tmpStickListBeans = new ArrayList<TopicStickBean>();
				if (topicBean == null) {
					topicBean = new TopicBean();
				}
				// Every header field is overwritten, so server values replace those of a passed-in
				// bean, including the follow state.
				topicBean.setId(topicObject.optInt("id"));
				topicBean.setName(topicObject.getString("title"));
				topicBean.setAvatar(topicObject.getString("thumb"));
				topicBean.setUrl(topicObject.getString("topic_url"));
				topicBean.setIsAttention(topicObject.getString("is_likes"));
				topicBean.setTopAtentionCount(topicObject.getInt("likes"));
				topicBean.setTopicStickCount(topicObject.getInt("posts"));
				topicBean.setContent(topicObject.getString("content"));
				topicBean.setImg(topicObject.getString("banner"));

				for (int i = 0; i < dataJsonArray.length(); i++) {
					JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
					TopicStickBean aBean = new TopicStickBean();
					aBean.setId(itemDataJsonObject.getInt("id"));
					aBean.setAvatar(itemDataJsonObject.getJSONObject("users").getString("avatar"));
					aBean.setUserName(itemDataJsonObject.getJSONObject("users").getString("name"));
					aBean.setUserId(itemDataJsonObject.getJSONObject("users").getInt("id"));
					aBean.setTime(itemDataJsonObject.getString("time"));
					aBean.setContent(itemDataJsonObject.getString("content"));
					aBean.setLikesCount(itemDataJsonObject.getInt("likes"));
					aBean.setCommentCount(itemDataJsonObject.getInt("comments"));
					aBean.setUrl(itemDataJsonObject.getString("posts_url"));
					// The field is first read as a string, so an empty string means no comments;
					// otherwise it is read as an array, and setCommentList is called only when the
					// array has at least one entry.
					if (itemDataJsonObject.getString("comments_list").length() > 0) {
						JSONArray commentArry = itemDataJsonObject.getJSONArray("comments_list");
						if (commentArry != null && commentArry.length() > 0) {
							List<JSONObject> comments = new ArrayList<JSONObject>();
							for (int j = 0; j < commentArry.length(); j++) {
								comments.add(commentArry.getJSONObject(j));
							}
							aBean.setCommentList(comments);
						}

					}

					// Same handling for image names: an empty string or an empty array leaves
					// setThumb uncalled.
					if (itemDataJsonObject.getString("thumb").length() > 0) {
						JSONArray imgArry = itemDataJsonObject.getJSONArray("thumb");
						if (imgArry != null && imgArry.length() > 0) {
							List<String> img = new ArrayList<String>();
							for (int j = 0; j < imgArry.length(); j++) {
								img.add(imgArry.getString(j));
							}
							aBean.setThumb(img);
						}
					}
					tmpStickListBeans.add(aBean);
				}
				// A replacing load has just fetched page 1, so the next page is 2; an appending
				// load moves one page forward.
				if (ifHeaderRefresh) {
					dataList = tmpStickListBeans;
					nextPage = 2;
				} else {
					dataList.addAll(tmpStickListBeans);
					nextPage++;
				}
				topAttentionCount.setText(String.format(getString(R.string.topic_attention_count),
						String.valueOf(topicBean.getTopAtentionCount())));
				topStickCount.setText(String.format(getString(R.string.topic_stick_count),
						String.valueOf(topicBean.getTopicStickCount())));

				// The header picture uses the "banner" field stored by setImg, not the "thumb"
				// field used as the avatar.
				topThumb.setImageUrl("http://www.hogfarm.example/data/upload/" + topicBean.getImg(), getImageLoader());

				topName.setText(topicBean.getName());
				topDis.setText(topicBean.getContent());
				refreshBtnAttention();
				// dataChange passes the current list object, which may be the new one assigned
				// above, to the adapter.
				yCommonAdapter.dataChange(dataList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to the request code counts as a new post; the posts are then
		// cleared and the list is set refreshing.
		if (requestCode == REQUEST_NEWSTICK && resultCode == REQUEST_NEWSTICK) {
			dataList.clear();
			mPullRefreshListView.setRefreshing(false);
		}
	}

	/**
	 * Fixes a list's height to fit all its items: each item view is measured with unspecified size
	 * and the heights are summed, plus one divider between each pair; for example, 3 items 40 tall
	 * with a divider of 1 give 120 + 2 = 122.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as the reused view makes the adapter build a fresh view for each item,
			// used only for measuring.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
