/*
 * Shows a topic detail page: a header with banner and description, then a pull-to-refresh list of
 * that topic's articles grouped under category titles. onCreate reads the topic id and font, then
 * initUI wires the share button, the list adapter and click routing, and calls loadData. The
 * server's JSON reaches processResponseData, which flattens every category's articles into
 * ArticleListBean rows. It also fills the id-to-title map and header-tracking lists that the
 * adapter reads while binding rows. The topic JSON kept there is what showShare later reads.
 */
package com.cn.pririlin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：专题详情页面<br/>
 */
public class ProjectActivity extends YActivity {
	/**
	 * Inflated in initUI and added as a list header; holds the banner, the description and a
	 * category layout.
	 */
	private LinearLayout headerView;

	/**
	 * 文章总列表
	 */
	private List<ArticleListBean> dataList;

	/**
	 * Created in initUI over dataList; processResponseData passes each new list to it through
	 * dataChange.
	 */
	private YCommonAdapter<ArticleListBean> yCommonAdapter;

	/***** 判断上拉加载还是下拉刷新 *****/
	private boolean ifHeaderRefresh = true;

	/**
	 * Banner image in the header, filled from the response's "banner" URL.
	 */
	private NetworkImageView networkImageView;
	/**
	 * Header description, shown with a small icon span in front of it.
	 */
	private TextView tvDes;
	private LinearLayout layFenlei;
	/**
	 * Topic id from the launching intent (0 when the extra is absent), posted as the "id"
	 * parameter in loadData.
	 */
	private int id;
	/**
	 * Gets one category title appended per category on every parsed response.
	 */
	private List<String> titles = new ArrayList<String>();
	/**
	 * Advertisement value that selects the ad rendering for style 2 rows; beans built in
	 * processResponseData are always given "0".
	 */
	public static final String ADVERMENT = "1";
	private JSONObject projectJsonObject;// 存放专题文章的json
	/**
	 * Category titles that already have a visible header row; cleared before each rebind in
	 * processResponseData.
	 */
	private List<String> tempShowtitles = new ArrayList<String>();// 判断之前是否出现过
	/**
	 * Ids of the articles that first claimed each title, so rebinding such a row (e.g. after
	 * scrolling back) keeps its header visible. Example: category A holds ids 5 and 6; binding 5
	 * adds A and 5 and shows the header, binding 6 hides it, and rebinding 5 shows it again.
	 */
	private List<Integer> tempShowIds = new ArrayList<Integer>();
	/**
	 * Article id to category title, filled while parsing; an id listed under two categories keeps
	 * the later title.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();// 根据id获取title
	/**
	 * Asset typeface applied to row titles and the comment count.
	 */
	private Typeface tf;
	private ImageView imgShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project);
		// Must be set before initUI, since loadData sends it.
		id = getIntent().getIntExtra("id", 0);
		dataList = new ArrayList<ArticleListBean>();
		String fontPath = "fonts/sans.otf";
		tf = Typeface.createFromAsset(getAssets(), fontPath);
		setTitle("爱猪宝专题");
		addActivity();
		// Runs last because the adapter built here captures dataList and its rows use tf.
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_project_header, null);
		networkImageView = (NetworkImageView) headerView
				.findViewById(R.id.img_project_title);
		tvDes = (TextView) headerView.findViewById(R.id.tv_des);
		layFenlei = (LinearLayout) headerView.findViewById(R.id.lay_fenlei);
		
		// Share button lives in the activity layout, not in the inflated header.
		imgShare=(ImageView) findViewById(R.id.btn_share);
		imgShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showShare();
			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// The adapter gets the current dataList reference; processResponseData may replace that
		// list, which is why it hands the new one over via dataChange.
		mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleListBean>(
				this, dataList, R.layout.lv_item_project_content) {

			// Rows are recycled, so each style branch sets all four style layouts' visibility; a
			// style other than "1" to "4" leaves the layouts as the previous binding left them.
			@Override
			public void convert(YViewHolder helper, final ArticleListBean item,
					int position) {

				/********************************* 具体每一项id *****************************************/
				LinearLayout layStyle1 = (LinearLayout) helper.getConvertView()
						.findViewById(R.id.lay_style1);
				LinearLayout layStyle2 = (LinearLayout) helper.getConvertView()
						.findViewById(R.id.lay_style2);
				LinearLayout layStyle3 = (LinearLayout) helper.getConvertView()
						.findViewById(R.id.lay_style3);
				LinearLayout layStyle4 = (LinearLayout) helper.getConvertView()
						.findViewById(R.id.lay_style4);
				TextView tvCommentCount = (TextView) helper.getConvertView().findViewById(
						R.id.recommended_lv_item_commentCount);
				tvCommentCount.setTypeface(tf);
				// 每个分类标题只在其第一篇文章上显示
				if (!tempShowtitles.contains(map.get(item.getId()))) {
					tempShowtitles.add(map.get(item.getId()));
					tempShowIds.add(item.getId());
					helper.getConvertView().findViewById(R.id.lay_title)
							.setVisibility(View.VISIBLE);
				} else {
					// Title already shown: hide the header unless this row is the one that first
					// showed it.
					if (!tempShowIds.contains(item.getId())) {
						helper.getConvertView().findViewById(R.id.lay_title)
								.setVisibility(View.GONE);
					} else {
						helper.getConvertView().findViewById(R.id.lay_title)
								.setVisibility(View.VISIBLE);
					}
				}
				// 赋值
				helper.setText(R.id.tv_show_title, map.get(item.getId()));
				/********************************** 设置属性 *****************************************/
				if (item.getStyle().equals("1")) {
					// 属性为1
					layStyle1.setVisibility(View.VISIBLE);
					layStyle2.setVisibility(View.GONE);
					layStyle3.setVisibility(View.GONE);
					layStyle4.setVisibility(View.GONE);
					// 设置标题字体
					TextView tvStyle1Title = (TextView) helper
							.getConvertView().findViewById(
									R.id.topic_lv_item_title);
					tvStyle1Title.setTypeface(tf);
					// Style 1 uses the thumb value directly as the image URL.
					helper.setText(R.id.topic_lv_item_title, item.getTitle());
					helper.setText(R.id.topic_lv_item_description, item.getDescription());
					helper.setImageByUrl(R.id.topic_lv_item_thumb, item.getThumb(),
							getImageLoader(), R.drawable.ic_default);

					// 设置标识图标
					if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
						helper.getConvertView().findViewById(R.id.topic_lv_item_flag_icon)
								.setVisibility(View.GONE);
					} else {
						helper.getConvertView().findViewById(R.id.topic_lv_item_flag_icon)
								.setVisibility(View.VISIBLE);
						helper.setImageResource(R.id.topic_lv_item_flag_icon, item.getFlagIcon());
					}

				} else if (item.getStyle().equals("2")) {
					// 属性为2
					layStyle2.setVisibility(View.VISIBLE);
					layStyle1.setVisibility(View.GONE);
					layStyle3.setVisibility(View.GONE);
					layStyle4.setVisibility(View.GONE);

					// 根据 是否广告来显示设置
					if (item.getAdvertisement().equals(ADVERMENT)) {
						// Ad rows put the description in the author slot and hide the comment
						// count and flag icon.
						TextView tvStyle2Title = (TextView) helper.getConvertView().findViewById(
								R.id.recommended_lv_item_title);
						tvStyle2Title.setTypeface(tf);
						helper.setText(R.id.recommended_lv_item_title, item.getTitle());
						helper.setText(R.id.recommended_lv_item_author, item.getDescription());
						helper.setImageByUrl(R.id.recommended_lv_item_thumb, item.getThumb(),
								getImageLoader(), R.drawable.ic_default);
						helper.getConvertView().findViewById(
								R.id.recommended_lv_item_commentCount).setVisibility(View.GONE);
						helper.getConvertView().findViewById(
								R.id.recommended_lv_item_flag_icon).setVisibility(View.GONE);
					} else {
						// Normal rows show description, author and a formatted comment count.
						helper.getConvertView().findViewById(
								R.id.recommended_lv_item_commentCount).setVisibility(View.VISIBLE);
						helper.getConvertView().findViewById(
								R.id.recommended_lv_item_flag_icon).setVisibility(View.VISIBLE);
						TextView tvStyle2Title = (TextView) helper.getConvertView().findViewById(
								R.id.recommended_lv_item_title);
						tvStyle2Title.setTypeface(tf);

						helper.setText(R.id.recommended_lv_item_title, item.getTitle());
						helper.setText(R.id.recommended_lv_item_description, item.getDescription());
						helper.setText(R.id.recommended_lv_item_author, item.getAuthor());


						helper.setText(
								R.id.recommended_lv_item_commentCount,
								String.format(getString(R.string.card_count),
										item.getCommentCount()));
						// Only this branch prefixes the thumb with the server's upload path; the
						// other styles use thumb as given.
						helper.setImageByUrl(R.id.recommended_lv_item_thumb,
								"http://www.farm-news.example/data/upload/" + item.getThumb(),
								getImageLoader(), R.drawable.ic_default);
						helper.setImageResource(R.id.recommended_lv_item_flag_icon,
								item.getFlagIcon());
					}
					// 设置标识图标
					if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
						// This check runs after either branch, so for both ad and normal rows the
						// flag icon ends up hidden exactly when the item carries the default
						// marker.
						helper.getConvertView()
								.findViewById(R.id.recommended_lv_item_flag_icon)
								.setVisibility(View.GONE);
					} else {
						helper.getConvertView()
								.findViewById(R.id.recommended_lv_item_flag_icon)
								.setVisibility(View.VISIBLE);
						helper.setImageResource(R.id.recommended_lv_item_flag_icon,
								item.getFlagIcon());
					}
					// 视频和直播显示播放按钮
					if ("video".equals(item.getType())
							|| "broadcast".equals(item.getType())) {
						// Video and broadcast rows show a play button over the image.
						helper.getConvertView().findViewById(R.id.play_btnon).setVisibility(
								View.VISIBLE);
					} else {
						helper.getConvertView().findViewById(R.id.play_btnon).setVisibility(View.GONE);
					}

				} else if (item.getStyle().equals("3")) {
					// 属性为3 表示的是 三图
					layStyle1.setVisibility(View.GONE);
					layStyle2.setVisibility(View.GONE);
					layStyle4.setVisibility(View.GONE);
					layStyle3.setVisibility(View.VISIBLE);
					TextView tvStyle3Title = (TextView) helper.getConvertView().findViewById(
							R.id.style3_lv_item_title);
					tvStyle3Title.setTypeface(tf);
					helper.setText(R.id.style3_lv_item_title, item.getTitle());
					helper.setText(R.id.style3_lv_item_description, item.getAuthor());
					// Style 3 needs at least three entries in imgs; a JSONException stops the
					// remaining images, leaving earlier ones set.
					try {
						helper.setImageByUrl(R.id.recommended_lv_item_thumb1, item.getImgs()
								.getString(0), getImageLoader(), R.drawable.ic_default);
						helper.setImageByUrl(R.id.recommended_lv_item_thumb2, item.getImgs()
								.getString(1), getImageLoader(), R.drawable.ic_default);
						helper.setImageByUrl(R.id.recommended_lv_item_thumb3, item.getImgs()
								.getString(2), getImageLoader(), R.drawable.ic_default);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
						helper.getConvertView().findViewById(R.id.style3_item_flag_icon)
								.setVisibility(View.GONE);
					} else {
						helper.getConvertView().findViewById(R.id.style3_item_flag_icon)
								.setVisibility(View.VISIBLE);
						helper.setImageResource(R.id.style3_item_flag_icon, item.getFlagIcon());
					}

				} else if (item.getStyle().equals("4")) {
					// 属性为4
					layStyle4.setVisibility(View.VISIBLE);
					layStyle1.setVisibility(View.GONE);
					layStyle2.setVisibility(View.GONE);
					layStyle3.setVisibility(View.GONE);
					// 设置标题字体
					TextView tvStyle4Title = (TextView) helper.getConvertView().findViewById(
							R.id.vedio_lv_item_title);
					tvStyle4Title.setTypeface(tf);
					helper.setText(R.id.vedio_lv_item_title, item.getTitle());
					helper.setText(R.id.vedio_lv_item_description, item.getDescription());
					// Unlike other styles, no default placeholder is passed here.
					helper.setImageByUrl(R.id.play_bg, item.getThumb(), getImageLoader());
					if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
						helper.getConvertView().findViewById(R.id.style4_item_flag_icon)
								.setVisibility(View.GONE);
					} else {
						helper.getConvertView().findViewById(R.id.style4_item_flag_icon)
								.setVisibility(View.VISIBLE);
						helper.setImageResource(R.id.style4_item_flag_icon, item.getFlagIcon());
					}

				}
			}
		});

		// Routes a tap by the item's type; types not listed below do nothing.
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 前两项是列表头部，不对应文章
						if (position - 2 >= 0) {
							// Example: position 2 maps to dataList index 0.
							ArticleListBean item = dataList.get(position - 2);

							// 判断点击的是哪个类型
							if ("topic".equals(item.getType())) {
								Intent intent = new Intent(ProjectActivity.this,
										TopicActivity.class);
								// "topic" and "topicBroadcast" both open TopicActivity with the
								// item id as topicId.
								intent.putExtra("topicId", item.getId());
								startActivity(intent);
							} else if ("topicBroadcast".equals(item.getType())) {
								Intent intent = new Intent(ProjectActivity.this,
										TopicActivity.class);
								intent.putExtra("topicId", item.getId());
								startActivity(intent);
							} else if ("lucky_money".equals(item.getType())) {

								Intent intent = new Intent(ProjectActivity.this,
										MyWalletActivity.class);
								startActivity(intent);

							} else if ("subscribe".equals(item.getType())) {

								Intent intent = new Intent(ProjectActivity.this,
										SubNumberActivity.class);
								intent.putExtra("uid", item.getId());
								startActivity(intent);

							} else if ("news".equals(item.getType())) {
								Intent mIntent = new Intent();
								mIntent.setClass(ProjectActivity.this, ArticleActivity.class);
								// Clear-top plus brought-to-front reuses an existing
								// ArticleActivity instance on the stack instead of stacking
								// another.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								mIntent.putExtra("id", item.getId());
								mIntent.putExtra("ifMagazineArticle", false);
								startActivity(mIntent);
							} else if ("ad".equals(item.getType())) {
								Intent mIntent = new Intent(ProjectActivity.this, WebViewActivity.class);
								mIntent.putExtra("url", item.getUrl());
								startActivity(mIntent);
							} else if ("video".equals(item.getType())) {

								Intent mIntent = new Intent();
								mIntent.setClass(ProjectActivity.this, CardActivity.class);
								// Video and broadcast items both open CardActivity with the same
								// "vedio" type, id, thumb and video URL.
								mIntent.putExtra("type", "vedio");
								mIntent.putExtra("id", item.getId());
								mIntent.putExtra("img", item.getThumb());
								mIntent.putExtra("vedioUrl", item.getVedioUrl());
								startActivity(mIntent);

							} else if ("broadcast".equals(item.getType())) {

								Intent mIntent = new Intent();
								mIntent.setClass(ProjectActivity.this, CardActivity.class);
								mIntent.putExtra("type", "vedio");
								mIntent.putExtra("id", item.getId());
								mIntent.putExtra("img", item.getThumb());
								mIntent.putExtra("vedioUrl", item.getVedioUrl());
								startActivity(mIntent);

							} else if ("photo".equals(item.getType())) {

								Intent mIntent = new Intent(ProjectActivity.this, GalleryUrlActivity.class);
								mIntent.putExtra("id", item.getId());
								// Opens the gallery with position -1.
								mIntent.putExtra("position", -1);
								startActivity(mIntent);

							}
						}
					}
				});

		// 添加专题头部视图
		mPullRefreshListView.getRefreshableView().addHeaderView(headerView);

		// Must precede loadData, which shows the progress bar immediately.
		initProgressBar();
		loadData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 说明：加载专题数据
	 */
	private void loadData() {
		// The local map shadows the field of the same name; it holds only the request parameters.
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		loadData2StringRequest(Request.Method.POST,
				"http://www.farm-news.example/App/article/view", true, map,
				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {
						try {
							JSONObject mJsonObject = new JSONObject(response);
							// A response that is not JSON is printed and dropped, leaving the list
							// and header unchanged.
							processResponseData(mJsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 分享功能
	private void showShare() {
		// Does nothing until a response has stored the topic JSON.
		if (projectJsonObject == null) return;
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		try {
			// title标题
			oks.setTitle(projectJsonObject.getString("title"));
			// titleUrl是标题的网络链接
			oks.setTitleUrl(projectJsonObject.getString("share"));
			// text是分享文本
			oks.setText(projectJsonObject.getString("description"));
			oks.setImageUrl("http://www.farm-news.example/tpl/default/Public/images/share_logo.png");
			// Shared URL is the topic's share link with a fixed fragment appended.
			oks.setUrl(projectJsonObject.getString("share") + "/#mp.weixin.qq.com");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(projectJsonObject.getString("share"));
			// 启动分享GUI
			oks.show(this);
		} catch (JSONException e) {
			// A missing title, share or description key ends here before show, so no share UI
			// appears.
			e.printStackTrace();
		}
	};

	@SuppressLint("NewApi")
	@Override
	public <T> void processResponseData(T t) {
		// The superclass handles the response first; this method then reads the "data" object.
		super.processResponseData(t);
		try {
			projectJsonObject = ((JSONObject) t).optJSONObject("data");
			JSONArray dataJsonArray = projectJsonObject
					.optJSONArray("post_zt_content");

			// Without "post_zt_content" neither the list nor the header is updated.
			if (dataJsonArray != null) {
				List<ArticleListBean> tmpArticleListBeans = new ArrayList<ArticleListBean>();
				for (int i = 0; i < dataJsonArray.length(); i++) {
					// 遍历数组，依次获取JSON对象
					JSONObject itemDataJsonObject = dataJsonArray
							.optJSONObject(i);
					// getString throws on a missing "arctitle", aborting the whole parse before
					// any list update.
					titles.add(itemDataJsonObject.getString("arctitle"));

					JSONArray array = itemDataJsonObject
							.optJSONArray("arclist");
					if (array != null) {
						for (int j = 0; j < array.length(); j++) {
							ArticleListBean aBean = new ArticleListBean();
							// Every arclist entry must be a JSON object or the cast fails.
							JSONObject beanObject = (JSONObject) array.get(j);

							// Type comes from the category object, so all articles in one category
							// share type, flag icon and click target.
							aBean.setType(itemDataJsonObject.optString("type"));
							aBean.setAdvertisement("0");
							aBean.setTitle(beanObject.optString("title"));

							aBean.setId(beanObject.optInt("id"));
							// Later replaced by the "author" value set below.
							aBean.setAuthor(beanObject.optString("auther"));
							map.put(beanObject.optInt("id"),
									itemDataJsonObject.getString("arctitle"));
							aBean.setStyle(beanObject.optString("style"));
							aBean.setVedioUrl(beanObject
									.optString("post_video_url"));
							// Style decides the image field: style 3 expects a JSON array under
							// "thumb" (getJSONArray throws otherwise), styles 1, 2 and 4 a string,
							// and any other style gets no image.
							if (beanObject.getString("style").equals("1")) {
								aBean.setThumb(beanObject.optString("thumb"));
							} else if (beanObject.getString("style")
									.equals("2")) {
								aBean.setThumb(beanObject.optString("thumb"));
							} else if (beanObject.getString("style")
									.equals("3")) {
								aBean.setImgs(beanObject.getJSONArray("thumb"));
							} else if (beanObject.getString("style")
									.equals("4")) {
								aBean.setThumb(beanObject.optString("thumb"));
							}
							// 根据文章类别设置标识图标
							if ("video".equals(aBean.getType())) {
								aBean.setFlagIcon(R.drawable.ic_vedio);
							} else if ("photo".equals(aBean.getType())) {
								aBean.setFlagIcon(R.drawable.ic_pic);
							} else if ("zt".equals(aBean.getType())) {
								aBean.setFlagIcon(R.drawable.ic_zt);
							} else if ("broadcast".equals(aBean.getType())) {
								aBean.setFlagIcon(R.drawable.ic_zhibo);
							}  else if ("topicBroadcast".equals(aBean.getType())) {
								aBean.setFlagIcon(R.drawable.ic_zhibo);
							} else {
								aBean.setFlagIcon(R.drawable.ic_default_flagicon);
							}
							aBean.setAuthor(beanObject
									.optString("author"));
							aBean.setCommentCount(beanObject
									.optInt("comment_count"));
							tmpArticleListBeans.add(aBean);

						}
					}
				}
				// When true, the fresh list replaces dataList; otherwise it is appended to the
				// existing rows.
				if (ifHeaderRefresh) {
					dataList = tmpArticleListBeans;
				} else {
					dataList.addAll(tmpArticleListBeans);
				}
				// Clearing makes the first article of each category show its title again on the
				// rebind; tempShowIds is not cleared.
				tempShowtitles.clear();
				yCommonAdapter.dataChange(dataList);
				// banner数据
				networkImageView.setImageUrl(projectJsonObject.getString("banner"),
						getImageLoader());
				// 大文字前加一个小图片
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_zhaiyao);
				// Icon is drawn at 80 by 40 pixels.
				drawable.setBounds(0, 0, 80, 40);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
				SpannableString spanStr = new SpannableString("  "
						+ projectJsonObject.getString("description"));
				// The span covers index 0, so the first of the two leading spaces becomes the icon
				// and the second keeps a gap before the text.
				spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tvDes.setText(spanStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
