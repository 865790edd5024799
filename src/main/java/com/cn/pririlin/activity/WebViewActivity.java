/*
 * Shows a URL from the intent in a ProgressWebView under a title bar styled by the "type" extra.
 * For platform pages it registers the local_obj script bridge and keeps platform links inside the
 * view, sending other links to external apps. When such a page finishes loading, it takes the page
 * title and asks the page script for a share description. Back steps through web history first;
 * once none is left the screen finishes, first opening MainActivityBak when the "flag" extra was
 * true.
 */
package com.cn.pririlin.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.MainActivityBak;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.jy.ljylibrary.custom.webview.ProgressWebView;

import java.util.Locale;

public class WebViewActivity extends YActivity {

	private ProgressWebView webView;
	private String url;
	private TextView tvTitle;
	private ImageView imgTitle;
	private int type;
	private RelativeLayout layTitle;
	private ImageView imgShare;
	/**
	 * Share text, filled by the script bridge after a platform page finishes loading; it stays
	 * null until then.
	 */
	private String description;
	/**
	 * From the "flag" extra; when true, leaving from the first page opens MainActivityBak before
	 * finishing.
	 */
	private Boolean backToMain = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 0);
		// 返回时是否跳转到主界面
		backToMain = getIntent().getBooleanExtra("flag", false);
		
		addActivity();
		initUI();
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tv_webview_title);
		imgTitle = (ImageView) findViewById(R.id.img_title);
		imgShare = (ImageView) findViewById(R.id.btn_share);
		layTitle = (RelativeLayout) findViewById(R.id.lay_title);

		// type comes from the "type" extra, default 0. The two known types get a branded bar with
		// a logo and hide the text title and the share button; any other type shows the title and
		// share.
		if(SwineContants.WEBVIEW_TYPE1 == type) {
			layTitle.setBackgroundColor(getResources().getColor(R.color.webview_yzc));
			imgTitle.setImageResource(R.drawable.icon_yzc_logo);
			tvTitle.setVisibility(View.GONE);
			imgShare.setVisibility(View.GONE);
		}else if(SwineContants.WEBVIEW_TYPE2 == type) {
			layTitle.setBackgroundColor(getResources().getColor(R.color.webview_ebh));
			imgTitle.setImageResource(R.drawable.icon_ebh_logo);
			tvTitle.setVisibility(View.GONE);
			imgShare.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			imgTitle.setVisibility(View.GONE);
			imgShare.setVisibility(View.VISIBLE);
		}

		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare();
			}
		});

		webView = (ProgressWebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		// 启动缩放
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true); // 支持js功能

		// The bridge, link interception and title/description capture are set up only when the
		// starting URL passes isPlatformUrl.
		if(isPlatformUrl(url)){// 仅对平台自有的页面有效
			webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
			WebViewClient wvc = new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Platform links stay in this WebView; other links go to any app handling
					// ACTION_VIEW, and nothing happens if none exists. Returning true means the
					// WebView never loads the link on its own.
					if (isPlatformUrl(url)) {
						webView.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;// 返回true
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
					// 获取标题
					tvTitle.setText(view.getTitle());
					// 获取分享描述
					view.loadUrl("javascript:window.local_obj.showSource(document.getElementById('description').content);");
				}
			};
			// The platform page is requested with a system=android query.
			webView.loadUrl(url + "?system=android");
			webView.setWebViewClient(wvc);
		} else { // 其它网页不予以分享
			imgShare.setVisibility(View.GONE);
			// Non-platform pages keep a fixed title and hide the share button.
			tvTitle.setText("爱猪宝");
			webView.loadUrl(url);
		}
	}
	
	/**
	 * True only for http or https links whose host, once lowercased, is the platform domain itself
	 * or one of its subdomains. Because the suffix check includes the leading dot, a host that
	 * merely ends with the same letters is rejected. Null links, relative links and other schemes
	 * return false.
	 */
	private static boolean isPlatformUrl(String link) {
		if (link == null) {
			return false;
		}
		Uri uri = Uri.parse(link);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("farmnews.example") || host.endsWith(".farmnews.example");
	}

	private void showShare() {
		// The share SDK is initialised on every share.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(webView.getTitle());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(description);
		oks.setImageUrl("http://www.farmnews.example/tpl/default/Public/images/share_logo.png");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url + "/#mp.weixin.qq.com");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.setCallback(new OnekeyShare());
		oks.show(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the WebView history first. With no history left, the screen finishes,
		// optionally opening the main screen first; the key is consumed either way. Other keys go
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
			}else if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(backToMain) {
					Intent intent = new Intent(WebViewActivity.this, MainActivityBak.class);
					startActivity(intent);
				}
				finish();
			}else{
				return super.onKeyDown(keyCode, event);
			}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// The on-screen back button follows the same rules as the hardware back key.
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				if(backToMain) {
					Intent intent = new Intent(WebViewActivity.this, MainActivityBak.class);
					startActivity(intent);
				}
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Methods marked JavascriptInterface can be called from page script as local_obj; this object
	 * is registered only for platform pages.
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html)	{
			description = html;
		}
		/**
		 * 调用系统拨号
		 */
		@JavascriptInterface
		public void call(String tel) {
			// 用intent启动拨打电话
			Uri uri = Uri.parse("tel:" + tel);
			// ACTION_CALL places the call directly with the given number instead of only opening
			// the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
		}
	}
}
