/*
 * Shows one user's profile: a header with avatar, name, signature, three counters and a follow
 * button, above a pull-to-refresh list of that user's posts loaded ten per page. Each page goes
 * from loadData to processResponseData, which replaces userObect, appends rows and advances
 * nextPage; refreshUserInfo then paints the header from userObect. Row buttons send like requests
 * or open article and topic screens depending on each row's type field. The follow button toggles
 * is_focus and the fans count in userObect once the server answers with status 1. Rows read
 * userObect while binding, and rows are only added after userObect is set.
 */
package com.cn.pririlin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.custom.view.YNetworkImage2ViewPage;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends YActivity {

	private int uid;
	private JSONObject userObect;
	private RelativeLayout headerView;
	private YNetworkImage2ViewPage userThumb;
	private TextView tvUserName, tvSignature, tvSubcrible, tvFocus, tvFans;
	private Button btnAttention;

	private YCommonAdapter<JSONObject> yCommonAdapter;
	private List<JSONObject> dataList;
	/**
	 * row is both the page size sent to the server and the divisor for maxPage; nextPage is the
	 * next page to request, starting at 1.
	 */
	private int row = 10;
	private int nextPage = 1;
	private int maxPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		addActivity();
		uid = getIntent().getIntExtra("uid", 0);
		dataList = new ArrayList<>();
		initUI();
		initProgressBar();
		loadData();

	}

	@Override
	protected void initUI() {
		super.initUI();

		// The header is inflated without a parent and later added as a list header, so it scrolls
		// together with the posts.
		headerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.view_my_center, null);
		userThumb = (YNetworkImage2ViewPage) headerView
				.findViewById(R.id.user_thumb);
		tvUserName = (TextView) headerView.findViewById(R.id.user_name);
		tvSignature = (TextView) headerView.findViewById(R.id.tv_signature);

		tvSubcrible = (TextView) headerView.findViewById(R.id.tv_subscrible);
		tvFocus = (TextView) headerView.findViewById(R.id.tv_focus);
		tvFans = (TextView) headerView.findViewById(R.id.tv_fans);

		btnAttention = (Button) headerView.findViewById(R.id.btn_attention);
		btnAttention.setOnClickListener(this);

		// Each counter area opens ShowFriendsActivity for the same uid, differing only in the type
		// extra.
		headerView.findViewById(R.id.lay_subscrible).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyCenterActivity.this,
								ShowFriendsActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				});
		headerView.findViewById(R.id.lay_focus).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyCenterActivity.this,
								ShowFriendsActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("type", 1);
						startActivity(intent);

					}
				});
		headerView.findViewById(R.id.lay_fans).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyCenterActivity.this,
								ShowFriendsActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("type", 2);
						startActivity(intent);

					}
				});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// convert runs on every row bind, and listeners are set again each time so a recycled view
		// acts on its current item rather than on an earlier one.
		mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<JSONObject>(
				MyCenterActivity.this, dataList, R.layout.lv_item_my_center) {

			@Override
			public void convert(final YViewHolder helper, final JSONObject item,
					int position) {

				try {

					// Avatar and name come from userObect rather than the row, so every row shows
					// the profile user's avatar and name.
					helper.setImageByUrl(R.id.lv_item_thumb,
							userObect.getString("avatar"), getImageLoader());
					helper.setText(R.id.user_name, userObect.getString("name"));
					helper.setText(R.id.user_time, item.getString("time"));
					helper.setText(R.id.stick_comtent,
							item.getString("comments_content"));
					helper.setText(R.id.tv_comment,
							item.getString("comments"));
					helper.setText(R.id.tv_super, item.getString("likes"));

					// The stored thumb value is a path appended to the upload base URL; share uses
					// the same prefix.
					helper.setImageByUrl(R.id.item_thumb,
							"http://www.hog-portal.example/data/upload/"
							+ item.getJSONObject("posts").getString("thumb"),
							getImageLoader());
					helper.setText(R.id.comtent,
							item.getJSONObject("posts").getString("title"));

					helper.getConvertView().findViewById(R.id.tv_share)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										share(item);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
					helper.getConvertView().findViewById(R.id.tv_super)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										// news rows are liked by post id through likeArticle,
										// topic rows through likeStick; any other type does
										// nothing. The row's own like TextView receives the new
										// count.
										if ("news".equals(item
												.getString("type"))) {
											likeArticle(item.getJSONObject(
													"posts").getString("id"),
													(TextView) helper
															.getConvertView()
															.findViewById(
																	R.id.tv_super));
										} else if ("topic".equals(item
												.getString("type"))) {
											likeStick(item.getJSONObject(
													"posts").getString("id"),
													(TextView) helper
															.getConvertView()
															.findViewById(
																	R.id.tv_super));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
					helper.getConvertView().findViewById(R.id.tv_comment)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										// A comment tap opens ArticleActivity for news and
										// StickActivity for topic, passing the post id parsed as
										// an int.
										if ("news".equals(item
												.getString("type"))) {
											Intent intent = new Intent(
													MyCenterActivity.this,
													ArticleActivity.class);
											intent.putExtra("id", Integer
													.parseInt(item.getJSONObject(
															"posts").getString(
															"id")));
											startActivity(intent);
										} else if ("topic".equals(item
												.getString("type"))) {
											Intent intent = new Intent(
													MyCenterActivity.this,
													StickActivity.class);
											intent.putExtra("id", Integer
													.parseInt(item.getJSONObject(
															"posts").getString(
															"id")));
											intent.putExtra(
													"topicImg",
													item.getJSONObject("posts")
															.getString("thumb"));
											intent.putExtra(
													"topicName",
													item.getJSONObject("posts")
															.getString("title"));
											startActivity(intent);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
					helper.getConvertView().findViewById(R.id.lay_show_content)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										// Tapping the content differs from the comment tap only
										// for topics: it opens TopicActivity keyed by the post's
										// tid instead of its id.
										if ("news".equals(item
												.getString("type"))) {
											Intent intent = new Intent(
													MyCenterActivity.this,
													ArticleActivity.class);
											intent.putExtra("id", Integer
													.parseInt(item.getJSONObject(
															"posts").getString(
															"id")));
											startActivity(intent);
										} else if ("topic".equals(item
												.getString("type"))) {
											Intent intent = new Intent(
													MyCenterActivity.this,
													TopicActivity.class);
											intent.putExtra(
													"topicId",
													Integer.parseInt(item
															.getJSONObject(
																	"posts")
															.getString("tid")));
											intent.putExtra(
													"topicImg",
													item.getJSONObject("posts")
															.getString("thumb"));
											intent.putExtra(
													"topicName",
													item.getJSONObject("posts")
															.getString("title"));
											startActivity(intent);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新最后更新的时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Refresh restarts at page 1 and empties the list first, so the response
						// rebuilds the list instead of appending to the old rows.
						nextPage = 1;
						dataList.clear();
						yCommonAdapter.dataChange(dataList);
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// nextPage is advanced past each loaded page, so nextPage <= maxPage means
						// at least one page is left. For example, total 25 gives maxPage 3, and
						// after page 3 no further request is sent.
						if (nextPage <= maxPage) {
							loadData();
						} else {
							new GetNoMoreDataTask().execute();
							showMsgToast(getString(R.string.noMoreData));
						}
					}

				});

		mPullRefreshListView.getRefreshableView().addHeaderView(headerView);

	}

	/**
	 * Builds the share from the row's post title, description and thumb plus the row's share_url.
	 * A missing key throws to the click handler, which only logs it.
	 */
	private void share(JSONObject item) throws JSONException {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(item.getJSONObject("posts").getString("title"));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(item.getString("share_url"));
		// text是分享文本
		oks.setText(item.getJSONObject("posts").getString("description"));
		// imageUrl是网络图片地址
		oks.setImageUrl("http://www.hog-portal.example/data/upload/"
				+ item.getJSONObject("posts").getString("thumb"));

		// url是链接地址
		oks.setUrl(item.getString("share_url") + "/#mp.weixin.qq.com");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(item.getString("share_url"));
		// 启动分享
		oks.show(this);

	}

	/**
	 * A non-empty exception text is shown instead of anything else. Otherwise the prompt, if any,
	 * is shown and the int at data.like is written into the row's TextView.
	 */
	private void likeArticle(String id, final TextView like) {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("do", "like");
		loadData2StringRequest("http://www.hog-portal.example/App/article/do_like", false, map,
				new ParseResponseListener() {

					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						try {
							JSONObject mJsonObject = new JSONObject(response);

							JSONObject dataJsonObject;

							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject.optString("prompt");
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								dataJsonObject = mJsonObject
										.optJSONObject("data");
								if (dataJsonObject != null) {
									int likeCount = dataJsonObject
											.optInt("like");
									like.setText(likeCount + "");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Response handling matches likeArticle, but the count is written only when data.status is 1,
	 * and it is taken as the likes string.
	 */
	private void likeStick(String id, final TextView like) {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", id);
		loadData2StringRequest("http://www.hog-portal.example/App/topic/do_likes_posts", false, map,
				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {

						try {
							JSONObject mJsonObject = new JSONObject(response);
							JSONObject dataJsonObject;
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject.optString("prompt");
							dataJsonObject = mJsonObject.optJSONObject("data");
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {

								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								if (dataJsonObject != null) {
									int status = dataJsonObject
											.optInt("status");
									if (1 == status) {
										like.setText(dataJsonObject
												.getString("likes"));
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
	 * Sends the follow toggle for uid; on status 1 the header is updated locally instead of being
	 * reloaded. For example, is_focus 1 with fans "12" becomes is_focus 0 and fans 11, and the
	 * reverse case adds one.
	 */
	private void doFans() {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		loadData2StringRequest("http://www.hog-portal.example/App/homepage/do_fans", false, map,
				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {

						try {
							JSONObject mJsonObject = new JSONObject(response);
							JSONObject dataJsonObject;
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject.optString("prompt");
							dataJsonObject = mJsonObject.optJSONObject("data");
							if (!YValidateUtil.isEmptyString(exception)) {
								showMsgToast(exception);
							} else {

								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								if (dataJsonObject != null) {
									int status = dataJsonObject
											.optInt("status");
									if (1 == status) {
										if (userObect.getInt("is_focus") == 1) {
											userObect.put("is_focus", 0);
											userObect.put(
													"fans",
													Integer.parseInt(userObect
															.getString("fans")) - 1);
										} else {
											userObect.put("is_focus", 1);
											userObect.put(
													"fans",
													Integer.parseInt(userObect
															.getString("fans")) + 1);
										}
										refreshUserInfo();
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
	 * Requests page nextPage of row posts for uid. The reply is parsed as JSON and handed to
	 * processResponseData; unparsable text is only logged.
	 */
	private void loadData() {
		showProgressBar();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("row", row + "");
		map.put("page", nextPage + "");
		loadData2StringRequest(Request.Method.POST, "http://www.hog-portal.example/App/homepage/index",
				false, map, new ParseResponseListener() {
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// btnAttention registers this activity as its listener in initUI, so its taps arrive here.
		switch (v.getId()) {
		case R.id.btn_attention:
			doFans();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		try {
			// userObect is replaced on every page, so the header shows the latest response. A
			// reply without data throws here before anything is changed.
			JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");

			userObect = dataJsonObject.getJSONObject("users");

			JSONArray dataJsonArray = dataJsonObject.optJSONArray("lists");

			if (dataJsonArray != null) {
				int total = dataJsonObject.optInt("posts_total");
				// Ceiling division: total 25 and row 10 give 2, and the remainder 5 raises it to
				// 3. Total 0 gives 0, so the first pull-up sends no request.
				maxPage = total / row;
				if (total % row > 0) {
					maxPage++;
				}
				for (int i = 0; i < dataJsonArray.length(); i++) {
					dataList.add((JSONObject) dataJsonArray.get(i));
				}
				// nextPage is advanced only after a reply with a lists array, so a reply without
				// one leaves the same page to be requested on the next pull.
				nextPage++;
				yCommonAdapter.dataChange(dataList);
				refreshUserInfo();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void refreshUserInfo() {
		// Fields are set in order, so a missing key stops the update there and leaves the rest of
		// the header as it was.
		try {
			userThumb.setImageUrl(userObect.getString("avatar"),
					getImageLoader());

			tvUserName.setText(userObect.getString("name"));
			tvSubcrible.setText(userObect.getString("subscribe"));
			tvFocus.setText(userObect.getString("focus"));
			tvFans.setText(userObect.getString("fans"));
			// An empty signature leaves whatever text the view already shows.
			if (!"".equals(userObect.getString("signature"))) {
				tvSignature.setText(userObect.getString("signature"));
			}

			// is_homepage 1 hides the follow button. Otherwise its background, text and colour
			// follow is_focus, which doFans flips after a successful toggle.
			if (userObect.getInt("is_homepage") == 1) {
				btnAttention.setVisibility(View.GONE);
			} else {
				if (userObect.getInt("is_focus") == 1) {
					btnAttention.setBackground(getResources().getDrawable(
							R.drawable.shape_gray_corners_button));
					btnAttention.setText(getResources().getString(
							R.string.topic_attentioned));
					btnAttention.setTextColor(getResources().getColor(
							R.color.topic_type_txt_attentioned));
				} else {
					btnAttention.setBackground(getResources().getDrawable(
							R.drawable.shape_blue_corners_button));
					btnAttention.setText(getResources().getString(
							R.string.topic_attention));
					btnAttention.setTextColor(getResources().getColor(
							R.color.topic_type_attention));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
