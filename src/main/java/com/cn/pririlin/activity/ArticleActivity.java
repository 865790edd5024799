/*
 * Shows one article fetched by id and lets the user like it, comment on it, collect it, subscribe
 * to its publisher, resize its text and share it. onCreate reads the id and magazine flag from the
 * intent, wires the views and popup menu, then loadData posts the id. processResponseData fills
 * articleContentBean, the ad, the publisher and related-article views, enables the action controls
 * and starts LoadHtmlDataTask to download and render the body, with images as clickable spans.
 * Collected articles are mirrored in CollectArticleBeanDao per user id. Subscription changes are
 * gathered in ifChangeFlag and returned to the caller on back press. The action requests share one
 * reply shape: an exception string shown as a toast, an optional prompt, and a data object whose
 * status 1 triggers the local update.
 */
package com.cn.pririlin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.AdBean;
import com.cn.pririlin.bean.ArticleAboutListBean;
import com.cn.pririlin.bean.ArticleContentBean;
import com.cn.pririlin.bean.CollectArticleBean;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.custom.YHtml;
import com.cn.pririlin.db.CollectArticleBeanDao;
import com.cn.pririlin.dialog.TextSizeDialog;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.HtmlImageGetter;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.YAsyncTask;
import com.jy.ljylibrary.custom.view.YNoScrollListView;
import com.jy.ljylibrary.util.YDisplayMetrics;
import com.jy.ljylibrary.util.YStringUtils;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class ArticleActivity extends YActivity {
	private TextView contentTV;
	private TextView titleTV;
	private TextView dateTV;
	private TextView authorTV;
	private TextView likeCountTV;
	private TextView readCountTV;
	private ImageView likeIV;
	private EditText sendET;
	private FrameLayout commentLayout;
	private TextView commentCountTV;
	private Button sendBtn;
	private LinearLayout moreLLayout;
	private NetworkImageView adImg;
	private Button subAddBtn;
	private Button subAddBtn2Top;
	private LinearLayout aboutLLayout;
	private YCommonAdapter<ArticleAboutListBean> articleAdapter;

	/**
	 * Every img src met while the body is parsed, in document order, duplicates included;
	 * ClickableImage hands the whole list to the gallery and opens it at the clicked image's first
	 * index here.
	 */
	private List<String> urls = new ArrayList<String>();

	/**
	 * Filled only for non-magazine articles from the reply's "ad" object; the adImg click handler
	 * reads it at tap time to choose a destination.
	 */
	private AdBean adBean = new AdBean();
	/**
	 * Taken from the "id" intent extra, 0 when absent; used for loading, liking, uncollecting and
	 * the local collect lookup, while collect posts the server-returned articleContentBean id
	 * instead.
	 */
	private int articleID;
	private ArticleContentBean articleContentBean = new ArticleContentBean();
	/**
	 * Recomputed by isCollect each time the more menu opens; it decides whether the collect item
	 * removes or adds the favorite.
	 */
	private boolean isFlagCollect = false;

	/**
	 * These three are written on the background thread by LoadHtmlDataTask, each time the body is
	 * parsed.
	 */
	private ImgTagHandler tagHandler;
	private Document doc;
	private String html;

	/**
	 * Starts as screen width minus 80 px, so a 1080 px screen gives 1000, then tracks contentTV's
	 * measured width; HtmlImageGetter receives whatever value it holds when the body task runs.
	 */
	private int displayWidth;

	private PopupWindow moreDialog;
	private ImageView collectImageIV;
	private TextView collectTitleTV;

	private CollectArticleBeanDao collectArticleBeanDao;

	/**
	 * Null unless the reply contains an "enterprise" object; the subscribe buttons are wired only
	 * in setSubView after it is created, while resultActivity and the share code check it for
	 * null.
	 */
	private SubscribeNumBean subNumBean;

	private Typeface tf;

	/**
	 * Picks the magazine endpoint in loadData and makes processResponseData skip description,
	 * thumb, ad, publisher and related-list parsing.
	 */
	private boolean ifMagazineArticle = false;
	/**
	 * Set when the subscription toggles here or a child activity reports a change; returned to the
	 * caller by resultActivity.
	 */
	private boolean ifChangeFlag = false;
	/**
	 * Replaced wholesale when a reply arrives; the related-item click listener reads this field at
	 * click time, so it sees the new list rather than the one the adapter started with.
	 */
	private List<ArticleAboutListBean> mAboutList = new ArrayList<ArticleAboutListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		addActivity();
		// Views must be found before contentTV's layout listener below is attached and before any
		// reply fills them.
		initUI();
		articleID = this.getIntent().getIntExtra("id", 0);
		ifMagazineArticle = this.getIntent().getBooleanExtra("ifMagazineArticle", false);
		collectArticleBeanDao = new CollectArticleBeanDao(getApplicationContext());
		// Layout has not happened yet, so this width is a first estimate until the listener below
		// measures contentTV.
		displayWidth = YDisplayMetrics.getInstance(this).getWidth() - 80;
		setTitle(getString(R.string.article_title));
		initProgressBar();
		initMoreDialog();
		ViewTreeObserver vto = contentTV.getViewTreeObserver();
		// The listener is never removed, so displayWidth is refreshed after every layout pass,
		// including after the body text is set.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				displayWidth = contentTV.getMeasuredWidth();

			}
		});
		ifChangeFlag = false;
		// Creates articleAdapter and aboutLLayout, which processResponseData uses when the reply
		// arrives, so this must come before loadData.
		articleAboutView();
		loadData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		contentTV = (TextView) findViewById(R.id.articleContent_content);
		titleTV = (TextView) findViewById(R.id.articleContent_title);
		dateTV = (TextView) findViewById(R.id.articleContent_date);
		authorTV = (TextView) findViewById(R.id.articleContent_author);
		likeIV = (ImageView) findViewById(R.id.articleContent_likeIV);
		likeCountTV = (TextView) findViewById(R.id.articleContent_likeCount);
		readCountTV = (TextView) findViewById(R.id.articleContent_readCount);
		contentTV.setClickable(true);
		// LinkMovementMethod routes taps on the body text to its ClickableSpans, which is how
		// ClickableImage receives clicks.
		contentTV.setMovementMethod(LinkMovementMethod.getInstance());
		sendET = (EditText) findViewById(R.id.sendET);
		commentLayout = (FrameLayout) findViewById(R.id.comment_llayout);
		commentCountTV = (TextView) findViewById(R.id.comment_count);
		String fontPath = "fonts/sans.otf";
		// The font is loaded once from assets into tf and reused for every styled view, including
		// related-list rows and publisher names.
		tf = Typeface.createFromAsset(getAssets(), fontPath);
		contentTV.setTypeface(tf);
		titleTV.setTypeface(tf);
		dateTV.setTypeface(tf);
		authorTV.setTypeface(tf);
		contentTV.setTypeface(tf);
		sendBtn = (Button) findViewById(R.id.send);
		sendBtn.setOnClickListener(this);
		// Send and the comment entry stay disabled until processResponseData enables them, since
		// both need the article and author ids from the reply.
		sendBtn.setEnabled(false);
		commentLayout.setOnClickListener(this);
		commentLayout.setEnabled(false);
		setCommentCountView(0);
		// An empty input shows the comment entry, which opens the comment list; any typed text
		// swaps it for the send button.
		sendET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (sendET.getText().length() < 1) {
					sendBtn.setVisibility(View.GONE);
					commentLayout.setVisibility(View.VISIBLE);
				} else {
					sendBtn.setVisibility(View.VISIBLE);

					commentLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		moreLLayout = (LinearLayout) findViewById(R.id.more);
		// Disabled until the article loads, because the menu's share and collect actions read
		// articleContentBean.
		moreLLayout.setEnabled(false);
		moreLLayout.setOnClickListener(this);
		// These defaults equal TextSizeDialog's offsets for a chosen size of 16: 16+2=18 for
		// content, 16+4=20 for the title and 16-6=10 for date and author.
		contentTV.setTextSize(18);
		titleTV.setTextSize(20);
		dateTV.setTextSize(10);
		authorTV.setTextSize(10);
		likeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeArticle();
			}
		});
		LinearLayout shareWechatLLayout = (LinearLayout) findViewById(R.id.share_wechat);
		LinearLayout shareWechatmomentsLLayout = (LinearLayout) findViewById(R.id.share_wechatmoments);
		shareWechatLLayout.setOnClickListener(this);
		shareWechatmomentsLLayout.setOnClickListener(this);
		adImg = (NetworkImageView) findViewById(R.id.ad);
		// Dispatches on the ad type: topic, subscribe and news parse the ad id as an integer for
		// the target screen, ad opens its url in a web view, and lucky_money opens the wallet; any
		// other type does nothing.
		adImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("topic".equals(adBean.getType())) {
					Intent intent = new Intent(ArticleActivity.this, TopicActivity.class);
					intent.putExtra("topicId", Integer.parseInt(adBean.getId()));
					startActivity(intent);
				} else if ("lucky_money".equals(adBean.getType())) {
					Intent intent = new Intent(ArticleActivity.this, MyWalletActivity.class);
					startActivity(intent);
				} else if ("subscribe".equals(adBean.getType())) {
					Intent intent = new Intent(ArticleActivity.this, SubNumberActivity.class);
					intent.putExtra("uid", Integer.parseInt(adBean.getId()));
					startActivity(intent);
				} else if ("news".equals(adBean.getType())) {
					Intent mIntent = new Intent();
					mIntent.setClass(ArticleActivity.this, ArticleActivity.class);
					mIntent.putExtra("id", Integer.parseInt(adBean.getId()));
					mIntent.putExtra("ifMagazineArticle", false);
					startActivity(mIntent);
				} else if ("ad".equals(adBean.getType())) {
					Intent mIntent = new Intent(ArticleActivity.this, WebViewActivity.class);
					mIntent.putExtra("url", adBean.getUrl());
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * Fills two publisher blocks from subNumBean, a header (mLayout) and a lower card (LLayout),
	 * and shows both. Each opens SubNumberActivity for the article's author with request code 0,
	 * so onActivityResult can pick up subscription changes. Both subscribe buttons call
	 * takeSubscribe.
	 */
	private void setSubView() {
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.mLayout);
		NetworkImageView top_subAvatarIV = (NetworkImageView) findViewById(R.id.articleContent_subAvatar);
		TextView top_subNameTV = (TextView) findViewById(R.id.articleContent_subName);
		top_subNameTV.setTypeface(tf);
		top_subNameTV.setText(subNumBean.getName());
		top_subAvatarIV.setImageUrl(subNumBean.getAvatar(), getImageLoader());
		mLayout.setVisibility(View.VISIBLE);
		LinearLayout LLayout = (LinearLayout) findViewById(R.id.LLayout);
		subAddBtn = (Button) findViewById(R.id.subnumber_add);
		subAddBtn2Top = (Button) findViewById(R.id.subnumber_add2top);
		NetworkImageView subAvatarIV = (NetworkImageView) findViewById(R.id.subnumber_avatar);
		TextView subNameTV = (TextView) findViewById(R.id.subnumber_name);
		TextView subIntroduceTV = (TextView) findViewById(R.id.subnumber_introduce);
		LLayout.setVisibility(View.VISIBLE);
		subNameTV.setTypeface(tf);
		subNameTV.setText(subNumBean.getName());
		subIntroduceTV.setText(subNumBean.getIntroduce());
		subAvatarIV.setImageUrl(subNumBean.getAvatar(), getImageLoader());

		LLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(ArticleActivity.this, SubNumberActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				mIntent.putExtra("uid", articleContentBean.getToUserId());
				startActivityForResult(mIntent, 0);
			}
		});

		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(ArticleActivity.this, SubNumberActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				mIntent.putExtra("uid", articleContentBean.getToUserId());
				startActivityForResult(mIntent, 0);
			}
		});
		subAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeSubscribe(articleContentBean.getToUserId());
			}
		});
		subAddBtn2Top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeSubscribe(articleContentBean.getToUserId());
			}
		});
		// Makes both buttons reflect the subscribe state the reply carried.
		changeSubAddBtn();
	}

	/**
	 * The related block stays hidden until processResponseData receives a non-empty aboutlist.
	 */
	private void articleAboutView() {
		aboutLLayout = (LinearLayout) findViewById(R.id.articleContent_aboutLLayout);
		aboutLLayout.setVisibility(View.GONE);
		YNoScrollListView aboutListView = (YNoScrollListView) findViewById(R.id.listView);
		// The adapter starts on the empty mAboutList and receives the parsed list later through
		// dataChange.
		aboutListView.setAdapter(articleAdapter = new YCommonAdapter<ArticleAboutListBean>(this, mAboutList, R.layout.lv_item_article_about) {
			@Override
			public void convert(YViewHolder helper, ArticleAboutListBean item, int position) {
				TextView tvTitle = (TextView) helper.getConvertView().findViewById(R.id.mTextView);
				tvTitle.setTypeface(tf);
				helper.setText(R.id.mTextView, item.getTitle());
			}
		});
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent();
				mIntent.setClass(ArticleActivity.this, ArticleActivity.class);
				// Opens another instance of this activity for the related article, always as a
				// non-magazine article.
				mIntent.putExtra("id", mAboutList.get(position).getId());
				mIntent.putExtra("ifMagazineArticle", false);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * An isSubscribe of 1 shows the reduce label in gray on both buttons; any other value shows
	 * the add label, blue-styled.
	 */
	private void changeSubAddBtn() {
		if (1 == subNumBean.getIsSubscribe()) {
			subAddBtn.setText(getString(R.string.mySub_reduce2));
			subAddBtn.setBackgroundResource(R.color.light_gray_line);
			subAddBtn.setTextColor(Color.parseColor("#a8a8a8"));
			subAddBtn2Top.setText(getString(R.string.mySub_reduce2));
			subAddBtn2Top.setTextColor(Color.parseColor("#a8a8a8"));
		} else {
			subAddBtn.setText(getString(R.string.mySub_add));
			subAddBtn.setBackgroundResource(R.drawable.selector_blue_bg);
			subAddBtn.setTextColor(Color.WHITE);
			subAddBtn2Top.setText(getString(R.string.mySub_add));
			subAddBtn2Top.setTextColor(Color.parseColor("#146eb2"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result must be set before super handles back and finishes the activity, or the
		// caller would not receive it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports ifChangeFlag and the current subscribe state (0 when there is no publisher) under
	 * RESULT_CANCELED, so the caller has to read the extras rather than the result code.
	 */
	private void resultActivity() {
		Intent data = new Intent();
		data.putExtra("ifChangeFlag", ifChangeFlag);
		if (subNumBean == null) {
			data.putExtra("isSubscribe", 0);
		} else {
			data.putExtra("isSubscribe", subNumBean.getIsSubscribe());
		}
		ArticleActivity.this.setResult(RESULT_CANCELED, data);
		cancelRequest();
		removeActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Unlike the hardware back key, this path finishes without calling resultActivity,
				// so it sets no result extras.
				cancelRequest();
				finish();
				break;
			case R.id.send:
				reportComment();
				break;
			case R.id.more:
				showMoreDialog();
				// Runs after the popup is shown and updates its collect item in place from the
				// local cache.
				setMoreDialogView();
				break;
			case R.id.dialogMore_size:
				dismissMoreDialog();
				new TextSizeDialog(this, new TextSizeDialog.OnSelectTextSizeListener() {
					@Override
					public void selectText(int textSize) {
						// Offsets keep the four views in proportion; a chosen size of 14 gives
						// content 16, title 18, date and author 8.
						contentTV.setTextSize(textSize + 2);
						titleTV.setTextSize(textSize + 4);
						dateTV.setTextSize(textSize - 6);
						authorTV.setTextSize(textSize - 6);
					}
				}).show();
				break;
			case R.id.dialogMore_share:
				dismissMoreDialog();
				showShare();
				break;
			case R.id.dialogMore_collect:
				if (isFlagCollect) {
					dismissMoreDialog();
					unCollect();
				} else {
					dismissMoreDialog();
					// When the user has no locally cached favorites, the server list is fetched
					// and stored first, and getCollectList then calls collect; otherwise collect
					// runs at once.
					if (collectArticleBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid()).size() < 1) {
						getCollectList();
					} else {
						collect();
					}
				}
				break;
			case R.id.share_wechat:
				share2Wechat();
				break;
			case R.id.share_wechatmoments:
				share2WechatMoments();
				break;
			case R.id.comment_llayout:
				// Opens the comment list for this article with request code 0; it may return a new
				// commentCount through onActivityResult.
				Intent mIntent = new Intent();
				mIntent.setClass(this, CardActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				mIntent.putExtra("type", "news");
				mIntent.putExtra("id", articleContentBean.getId());
				mIntent.putExtra("to_uid", articleContentBean.getToUserId());
				mIntent.putExtra("title", articleContentBean.getTitle());
				mIntent.putExtra("updateTime", articleContentBean.getUpdateTime());
				mIntent.putExtra("commentCount", articleContentBean.getCommentCount());
				startActivityForResult(mIntent, 0);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("commentCount")) {
				articleContentBean.setCommentCount(data.getIntExtra("commentCount", 0));
				setCommentCountView(articleContentBean.getCommentCount());
			}
			if (data.getExtras().containsKey("isSubscribe")) {
				// Subscription state is applied only when the child reports ifChangeFlag; the flag
				// then also carries back to this activity's own caller.
				if (data.getBooleanExtra("ifChangeFlag", false)) {
					ifChangeFlag = true;
					subNumBean.setIsSubscribe(data.getExtras().getInt("isSubscribe"));
					changeSubAddBtn();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup holds its own window and is dismissed so it does not outlive the activity.
		dismissMoreDialog();
	}

	private void share2Wechat() {
		configureShareMsg("Wechat");
	}

	private void share2WechatMoments() {
		configureShareMsg("WechatMoments");
	}

	/**
	 * Shares straight to the named ShareSDK platform without a chooser. The title is prefixed with
	 * the publisher name in 【】 when there is one. The description falls back to the title. The
	 * share path wins over the content path, and both are appended to the site root.
	 */
	private void configureShareMsg(String platformName) {
		ShareSDK.initSDK(this);
		String title = "";
		if (subNumBean != null && !YValidateUtil.isEmptyString(subNumBean.getName())) {
			title = "【" + subNumBean.getName() + "】";
		}
		String description = articleContentBean.getDescription();
		if (YValidateUtil.isEmptyString(description)) {
			description = articleContentBean.getTitle();
		}
		String url = "http://www.farmnews.example" + articleContentBean.getContentHtmlUrl();

		if (!YValidateUtil.isEmptyString(articleContentBean.getShareUrl())) {
			url = "http://www.farmnews.example" + articleContentBean.getShareUrl();
		}
		Platform plat = ShareSDK.getPlatform(platformName);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title + articleContentBean.getTitle());
		sp.setText(description);
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl("http://www.farmnews.example");
		sp.setShareType(4);
		sp.setUrl(url);
		String imageUrl = articleContentBean.getThumb();
		// A thumbnail is attached only when the article has one, taken from the upload directory.
		if (!YValidateUtil.isEmptyString(imageUrl)) {
			imageUrl = "http://www.farmnews.example/data/upload/" + imageUrl;
			sp.setImageUrl(imageUrl);
		}
		// Each outcome is posted through UIHandler to MyCallback, with arg1 1 for complete, 2 for
		// error and 3 for cancel; arg2 carries the action and obj the platform or error.
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				Message msg = new Message();
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = t;
				UIHandler.sendMessage(msg, new MyCallback());
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = plat;
				UIHandler.sendMessage(msg, new MyCallback());
			}

			@Override
			public void onCancel(Platform plat, int action) {
				Message msg = new Message();
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = plat;
				UIHandler.sendMessage(msg, new MyCallback());
			}
		});
		plat.share(sp);
	}

	/**
	 * Applies the same title, description and url rules as configureShareMsg, but opens the
	 * OnekeyShare chooser and falls back to a default logo image when the article has no
	 * thumbnail.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		String title = "";
		if (subNumBean != null && !YValidateUtil.isEmptyString(subNumBean.getName())) {
			title = "【" + subNumBean.getName() + "】";
		}
		String description = articleContentBean.getDescription();
		if (YValidateUtil.isEmptyString(description)) {
			description = articleContentBean.getTitle();
		}

		String url = "http://www.farmnews.example" + articleContentBean.getContentHtmlUrl();

		if (!YValidateUtil.isEmptyString(articleContentBean.getShareUrl())) {
			url = "http://www.farmnews.example" + articleContentBean.getShareUrl();
		}
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title + articleContentBean.getTitle());
		oks.setTitleUrl(url);
		oks.setText(description);
		String imageUrl = articleContentBean.getThumb();
		if (!YValidateUtil.isEmptyString(imageUrl)) {
			imageUrl = "http://www.farmnews.example/data/upload/" + imageUrl;
			oks.setImageUrl(imageUrl);
		} else {
			oks.setImageUrl("http://www.farmnews.example/tpl/default/Public/images/share_logo.png");
		}
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

	private void setCommentCountView(int count) {
		// The count is concatenated into a string because TextView.setText(int) would treat a bare
		// int as a string resource id.
		commentCountTV.setText("" + count);
	}

	@Override
	public void showSoft() {
		super.showSoft();
	}

	@Override
	public void hideSoft() {
		super.hideSoft();
	}

	private void initMoreDialog() {
		// The menu items send their clicks to this activity's onClick, which switches on their
		// view ids.
		View vPopWindow = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_more, null,
				false);
		LinearLayout sizeLLayout = (LinearLayout) vPopWindow.findViewById(R.id.dialogMore_size);
		LinearLayout shareLLayout = (LinearLayout) vPopWindow.findViewById(R.id.dialogMore_share);
		LinearLayout collectLLayout = (LinearLayout) vPopWindow.findViewById(R.id.dialogMore_collect);
		collectImageIV = (ImageView) vPopWindow.findViewById(R.id.dialogMore_collect_image);
		collectTitleTV = (TextView) vPopWindow.findViewById(R.id.dialogMore_collect_title);

		sizeLLayout.setOnClickListener(this);
		shareLLayout.setOnClickListener(this);
		collectLLayout.setOnClickListener(this);

		// The popup is one third of the screen width with wrapped height; being focusable and
		// outside-touchable with a background lets a tap outside dismiss it.
		moreDialog = new PopupWindow(vPopWindow, (YDisplayMetrics.getInstance(this).getWidth()) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		moreDialog.setOutsideTouchable(true);
		moreDialog.setFocusable(true);
		moreDialog.setBackgroundDrawable(new BitmapDrawable());
	}

	private void showMoreDialog() {
		// The guard keeps repeated taps on more from showing the popup again while it is already
		// open.
		if (!moreDialog.isShowing()) {
			moreDialog.showAsDropDown(moreLLayout);
		}
	}

	private void dismissMoreDialog() {
		moreDialog.dismiss();
	}

	private void setMoreDialogView() {
		isCollect();
		if (isFlagCollect) {
			// A collected article gets the collect icon and moreDialog_collect text in gray;
			// otherwise the uncollect icon and moreDialog_unCollect text in white.
			collectImageIV.setImageResource(R.drawable.collect);
			collectTitleTV.setText(R.string.moreDialog_collect);
			collectTitleTV.setTextColor(Color.parseColor("#a8a8a8"));
		} else {
			collectImageIV.setImageResource(R.drawable.uncollect);
			collectTitleTV.setText(R.string.moreDialog_unCollect);
			collectTitleTV.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Scans the current user's cached favorites for articleID and stops at the first match; an
	 * empty cache leaves the flag false.
	 */
	private void isCollect() {
		isFlagCollect = false;
		List<CollectArticleBean> tmpCollects = collectArticleBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
		for (int i = 0; i < tmpCollects.size(); i++) {
			if (tmpCollects.get(i).getId() == articleID) {
				isFlagCollect = true;
				break;
			}
		}
	}

	private void loadData() {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "" + articleID);

		// Magazine articles post the same id to a separate endpoint; the reply goes to the base
		// class through parseResponseValidate.
		String url = "http://www.farmnews.example/App/article/view?system=android&version=12";
		if (ifMagazineArticle) {
			url = "http://www.farmnews.example/App/magazine/article_view";
		}
		loadData2StringRequest(Request.Method.POST, url, true, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);

				parseResponseValidate(response);
			}
		});

	}

	/**
	 * Runs only when the reply has a "data" object; otherwise no control is enabled and the body
	 * is never fetched. Common fields are copied first, non-magazine extras follow, and the body
	 * task starts last, so the header is shown before the body text arrives.
	 */
	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
		if (dataJsonObject != null) {
			articleContentBean.setId(dataJsonObject.optInt("id"));
			articleContentBean.setTitle(dataJsonObject.optString("title"));
			articleContentBean.setToUserId(dataJsonObject.optInt("to_uid"));
			articleContentBean.setAuthor(dataJsonObject.optString("author"));
			articleContentBean.setUpdateTime(dataJsonObject.optString("date"));
			articleContentBean.setReadCout(dataJsonObject.optInt("click"));
			articleContentBean.setLikes(dataJsonObject.optInt("likes"));
			articleContentBean.setNotLike(dataJsonObject.optInt("not_like"));
			articleContentBean.setCommentCount(dataJsonObject.optInt("comment_count"));
			articleContentBean.setContentHtmlUrl(dataJsonObject.optString("url"));
			articleContentBean.setShareUrl(dataJsonObject.optString("share"));

			if (!ifMagazineArticle) {
				articleContentBean.setDescription(dataJsonObject.optString("description"));
				articleContentBean.setThumb(dataJsonObject.optString("thumb"));
				JSONObject adJsonObject = dataJsonObject.optJSONObject("ad");
				if (adJsonObject != null) {
					adBean.setId(adJsonObject.optString("id"));
					adBean.setType(adJsonObject.optString("type"));
					adBean.setThumb(adJsonObject.optString("thumb"));
					adBean.setUrl(adJsonObject.optString("url"));
					adImg.setImageUrl(adBean.getThumb(), getImageLoader());
				}
				JSONObject subJsonObject = dataJsonObject.optJSONObject("enterprise");
				if (subJsonObject != null) {
					subNumBean = new SubscribeNumBean();
					subNumBean.setName(subJsonObject.optString("name"));
					subNumBean.setIntroduce(subJsonObject.optString("introduce"));
					subNumBean.setAvatar(subJsonObject.optString("avatar"));
					subNumBean.setIsSubscribe(subJsonObject.optInt("is_subscribe"));
					setSubView();
				}
				// The related list is read from the top-level reply object, not from "data";
				// missing fields in an entry fall back to optInt and optString defaults.
				JSONArray aboutListJsonArray = ((JSONObject) t).optJSONArray("aboutlist");
				if (aboutListJsonArray != null) {
					List<ArticleAboutListBean> tmpAboutListBeans = new ArrayList<ArticleAboutListBean>();
					for (int i = 0; i < aboutListJsonArray.length(); i++) {
						JSONObject itemAboutObject = aboutListJsonArray.optJSONObject(i);
						ArticleAboutListBean aboutListBean = new ArticleAboutListBean();
						aboutListBean.setId(itemAboutObject.optInt("id"));
						aboutListBean.setTitle(itemAboutObject.optString("post_title"));
						tmpAboutListBeans.add(aboutListBean);
					}
					mAboutList = tmpAboutListBeans;
					articleAdapter.dataChange(mAboutList);
					// An empty list leaves the block hidden, and a previous non-empty list never
					// hides it again.
					if (mAboutList.size() > 0) {
						aboutLLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			moreLLayout.setEnabled(true);
			sendBtn.setEnabled(true);
			commentLayout.setEnabled(true);
			displayView();
			setCommentCountView(articleContentBean.getCommentCount());
			LoadHtmlDataTask loadNewTask = new LoadHtmlDataTask();
			loadNewTask.setProgressBar(getmProgressBar());
			// The body page path from the reply is appended to the site root and downloaded off
			// the main thread.
			loadNewTask.execute("http://www.farmnews.example" + articleContentBean.getContentHtmlUrl());
		}
	}

	private void displayView() {
		titleTV.setText(articleContentBean.getTitle());
		dateTV.setText(articleContentBean.getUpdateTime());
		authorTV.setText(articleContentBean.getAuthor());
		// The read count is formatted into the article_readCount string resource.
		readCountTV.setText(String.format(getString(R.string.article_readCount), articleContentBean.getReadCout()));
		likeCountTV.setText("" + articleContentBean.getLikes());
	}

	/**
	 * Downloads the user's server-side favorites and stores them under the current user id, then
	 * calls collect; if the reply carries an exception, only the toast is shown and collect never
	 * runs.
	 */
	private void getCollectList() {
		showProgressBar();
		loadData2StringRequest("http://www.farmnews.example/App/favorite/index", false, null, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					mJsonObject.optString("prompt");
					JSONArray dataJsonArray = mJsonObject.optJSONArray("data");

					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else if (dataJsonArray != null) {
						List<CollectArticleBean> tmpList = new ArrayList<CollectArticleBean>();
						for (int i = 0; i < dataJsonArray.length(); i++) {
							JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
							CollectArticleBean cBean = new CollectArticleBean();

							cBean.setId(itemDataJsonObject.optInt("aid"));
							cBean.setUserId(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
							cBean.setTitle(itemDataJsonObject.optString("title"));
							cBean.setDescription(itemDataJsonObject.optString("description"));
							cBean.setThumb(itemDataJsonObject.optString("thumb"));
							tmpList.add(cBean);
						}
						collectArticleBeanDao.saveData(tmpList);
						collect();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the server article id and title; on status 1 a local row keyed by articleID and the
	 * user id is saved so isCollect reports it next time the menu opens.
	 */
	private void collect() {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("post_id", "" + articleContentBean.getId());
		map.put("title", articleContentBean.getTitle());

		loadData2StringRequest(Request.Method.POST, "http://www.farmnews.example/App/favorite/do_favorite", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						if (dataJsonObject != null) {
							int status = dataJsonObject.optInt("status");
							if (1 == status) {
								CollectArticleBean cBean = new CollectArticleBean();
								cBean.setUserId(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
								cBean.setId(articleID);
								cBean.setTitle(articleContentBean.getTitle());
								cBean.setDescription(articleContentBean.getDescription());
								cBean.setThumb(articleContentBean.getThumb());
								collectArticleBeanDao.saveData(cBean);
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
	 * On status 1 the local row for this user and articleID is deleted, so the menu next shows the
	 * article as not collected.
	 */
	private void unCollect() {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "" + articleID);

		loadData2StringRequest(Request.Method.POST, "http://www.farmnews.example/App/favorite/del_favorite", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						if (dataJsonObject != null) {
							int status = dataJsonObject.optInt("status");
							if (1 == status) {
								collectArticleBeanDao.deleteData(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid(), articleID);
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
	 * Posts the typed text as a top-level comment, with an empty parentid. On status 1 the count
	 * goes up by one locally, for example 5 to 6, and the input is cleared, which the text watcher
	 * turns back into the comment entry.
	 */
	private void reportComment() {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("post_id", "" + articleContentBean.getId());
		map.put("to_uid", "" + articleContentBean.getToUserId());
		map.put("parentid", "");
		map.put("content", sendET.getText().toString());

		loadData2StringRequest("http://www.farmnews.example/App/comment/do_comment", false, map, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						if (dataJsonObject != null) {
							int status = dataJsonObject.optInt("status");
							if (1 == status) {
								articleContentBean.setCommentCount(articleContentBean.getCommentCount() + 1);
								setCommentCountView(articleContentBean.getCommentCount());
								sendET.setText("");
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
	 * The same endpoint serves subscribe and unsubscribe. On status 1 the local state flips, 1
	 * becoming 0 and anything else becoming 1. Both buttons are then restyled, and the change is
	 * marked for the caller.
	 */
	private void takeSubscribe(int uid) {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + uid);
		loadData2StringRequest("http://www.farmnews.example/App/subscribe/do_subscribe", false, map, new ParseResponseListener() {

			@Override
			public void onParseResponse(String response) {
				LogUtil.yLog(response);
				try {
					JSONObject mJsonObject = new JSONObject(response);
					String exception = mJsonObject.optString("exception");
					String prompt = mJsonObject.optString("prompt");
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

					if (!YValidateUtil.isEmptyString(exception)) {
						showMsgToast(exception);
					} else {
						if (!YValidateUtil.isEmptyString(prompt)) {
							showMsgToast(prompt);
						}
						if (dataJsonObject != null) {
							int status = dataJsonObject.optInt("status");
							if (1 == status) {
								if (1 == subNumBean.getIsSubscribe()) {
									subNumBean.setIsSubscribe(0);
								} else {
									subNumBean.setIsSubscribe(1);
								}
								changeSubAddBtn();
								ifChangeFlag = true;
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
	 * The like total shown comes from the reply's "like" field, replacing the displayed count;
	 * articleContentBean's likes value is left as loaded.
	 */
	private void likeArticle() {
		showProgressBar();

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "" + articleID);
		map.put("do", "like");
		loadData2StringRequest("http://www.farmnews.example/App/article/do_like", false, map, new ParseResponseListener() {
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
						JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
						if (dataJsonObject != null) {
							int likeCount = dataJsonObject.optInt("like");
							likeCountTV.setText("" + likeCount);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Downloads the body page with a 5000 ms timeout, converts its HTML with YStringUtils.toDBC,
	 * and builds a Spanned through YHtml with an image getter sized to displayWidth and a fresh
	 * ImgTagHandler.
	 */
	class LoadHtmlDataTask extends YAsyncTask<Spanned> {
		@Override
		protected Spanned doInBackground(String... params) {

			// Stays null if the URL is malformed or the download fails, and onPostExecute then
			// sets null as the body text.
			Spanned spanned = null;
			try {
				doc = Jsoup.parse(new URL(params[0]), 5000);
				html = YStringUtils.toDBC(doc.outerHtml());
				tagHandler = new ImgTagHandler();
				spanned = YHtml.fromHtml(html, new HtmlImageGetter(ArticleActivity.this, contentTV, displayWidth), tagHandler);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return spanned;
		}

		@Override
		protected void onPostExecute(Spanned result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the Spanned built in the background is safe to hand to
			// contentTV here.
			contentTV.setText(result);
		}
	}

	public class ImgTagHandler implements Html.TagHandler {
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		}

		// Records the image url and makes the image clickable to open the gallery
		public void handleTag(Attributes attributes, Editable output) {
			// The src is read with an empty namespace URI. The span covers only the last character
			// of output, so the image must already have been appended when this is called.
			String src = attributes.getValue("", "src");
			{
				urls.add(src);
				output.setSpan(new ClickableImage(getApplicationContext(), src), output.length() - 1, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Holds one image url; a tap opens the gallery on the full urls list.
	 */
	private class ClickableImage extends ClickableSpan {

		private Context context;
		private String url;

		public ClickableImage(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View view) {
			int position = 0;
			// Position is the first index whose url matches, so a repeated image opens at its
			// first occurrence; with no match it stays 0.
			for (int i = 0; i < urls.size(); i++) {
				if (url.equals(urls.get(i))) {
					position = i;
					break;
				}
			}
			Intent intent = new Intent(getApplicationContext(), GalleryUrlActivity.class);
			// The cast holds because urls is created as an ArrayList.
			intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	private class MyCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// arg1 codes come from the share listener in configureShareMsg; unknown codes show
			// nothing.
			switch (msg.arg1) {
				case 1:
					showMsgToast(getString(R.string.share_succeed));
					break;
				case 2:
					showMsgToast(getString(R.string.share_fail));
					break;
				case 3:
					showMsgToast(getString(R.string.share_cancel));
					break;
				default:
					break;
			}
			// Returning false marks the message as not consumed, so the Handler's own
			// handleMessage may still run.
			return false;
		}

	}
}
