/*
 * Shows the settings screen with the cache size and app version, and routes row taps to cache
 * cleaning, sharing, help, about or an update check. An update check fetches JSON from the server.
 * If the server's version string differs from the installed one, it builds a progress dialog and
 * starts DownloadApkTask. The task streams the APK to a temporary file, renames it when done, and
 * hands the result to onPostExecute. That method opens the package installer only if the archive's
 * package name and signatures match this app. The dialog, the isDownLoad flag and fileLength are
 * shared by the UI callbacks and the background task.
 */
package com.cn.pririlin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.DataCleanManager;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.VersionUtil;
import com.jy.ljylibrary.YContants;
import com.jy.ljylibrary.custom.YAsyncTask;
import com.jy.ljylibrary.util.YValidateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title:设置
 */
public class SettingActivity extends YActivity{
	private TextView versionTv, cacheTV;
	/**
	 * Cleared by the dialog's cancel button and read by the background download loop; reset to
	 * true before each new download.
	 */
	private Boolean isDownLoad = true;
	/**
	 * Byte count reported by the server, used to turn bytes into a percentage and back again.
	 */
	private int fileLength;
	/**
	 * Created anew for each update that triggers a download; its showing state also tells the
	 * download loop whether to go on.
	 */
	private ProgressDialog yDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		addActivity();
		
		initUI();
		setTitle("更多");
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		cacheTV = (TextView) findViewById(R.id.mycenter_item_cache);
		cacheTV.setText(getCacheTotal());
		versionTv = (TextView) findViewById(R.id.mycenter_item_version);
		versionTv.setText("V" + VersionUtil.getVersionName(this));
		LinearLayout recommendLayout = (LinearLayout) findViewById(R.id.mycenter_item_recommend);
		recommendLayout.setOnClickListener(this);
		LinearLayout likeLayout = (LinearLayout) findViewById(R.id.mycenter_item_like);
		likeLayout.setOnClickListener(this);
		LinearLayout helpLayout = (LinearLayout) findViewById(R.id.mycenter_item_help);
		helpLayout.setOnClickListener(this);
		LinearLayout cleanCacheLayout = (LinearLayout) findViewById(R.id.mycenter_item_clean);
		cleanCacheLayout.setOnClickListener(this);
		LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.mycenter_item_about);
		aboutLayout.setOnClickListener(this);
		LinearLayout updateLayout = (LinearLayout) findViewById(R.id.mycenter_item_update);
		updateLayout.setOnClickListener(this);
	}

	/**
	 * Returns an empty string if measuring fails, so the label goes blank rather than crashing the
	 * screen.
	 */
	private String  getCacheTotal() {
		String cacheSize = "";
		try {
			cacheSize = DataCleanManager.getCacheSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cacheSize;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Clears the cache first and only then re-measures it, so the label shows the size left
		// afterwards.
		case R.id.mycenter_item_clean:
			removeCacheAll();
			DataCleanManager.cleanInternalCache(this);
			cacheTV.setText(getCacheTotal());
			break;
		case R.id.mycenter_item_recommend:
			showShare();
			break;
		case R.id.mycenter_item_like:
			showMsgToast("谢谢你的支持");
			break;
		case R.id.mycenter_item_help:
			Intent mIntent = new Intent();
			mIntent.setClass(this, HelpAndFeedbackActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			break;
		case R.id.mycenter_item_update:
			checkAppUpdate();

			break;
		case R.id.mycenter_item_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this, AboutUsActivity.class);
			aboutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}

	}

	/**
	 * 检查版本更新
	 */
	private void checkAppUpdate() {
		showProgressBar();
		loadData2StringRequest("http://www.livestock.example/App/system/app_update", false, null, new ParseResponseListener() {
			
			@Override
			public void onParseResponse(String mData) {
				LogUtil.yLog(mData);
				JSONObject mJsonObject = null;
				try {
					mJsonObject = new JSONObject(mData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String exception = mJsonObject.optString("exception");
				String prompt = mJsonObject.optString("prompt");
				// A non-empty exception text ends handling here; prompt and data are read only
				// when the server reports no exception.
				if (!YValidateUtil.isEmptyString(exception)) {
					showMsgToast(exception);
				} else {
					if (!YValidateUtil.isEmptyString(prompt)) {
						showMsgToast(prompt);
					}
					
					JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
					if (dataJsonObject != null) {
						String version = dataJsonObject.optString("version");
						String url = dataJsonObject.optString("url");
						// Plain string equality: any server version not exactly equal to the
						// installed version name, higher or lower, starts a download.
						if (VersionUtil.getVersionName(SettingActivity.this).equals(version)) {
							showMsgToast(getString(R.string.toast_msg_appVersion));
						} else {
							yDialog = new ProgressDialog(SettingActivity.this);
							yDialog.setTitle("下载中请等待");
							yDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							yDialog.setCanceledOnTouchOutside(false);
							yDialog.setProgressNumberFormat("%1d kb/%2d kb");
							// The cancel button only clears the flag; the download loop also stops
							// when the dialog stops showing.
							yDialog.setButton2("取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											isDownLoad = false;
										}
									});
							// Reset so that a download cancelled earlier does not stop this new
							// one before it begins.
							isDownLoad = true;
							new DownloadApkTask(SettingActivity.this, yDialog, url).execute();
						}
					}
					
				}
				
			}
		});
		
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.aboutUs_hint));
		oks.setTitleUrl("http://www.livestock.example");
		oks.setText(getString(R.string.aboutUs_hint2));
		oks.setImageUrl("http://www.livestock.example/tpl/default/Public/images/share_logo.png");
		oks.setUrl("http://www.livestock.example/#mp.weixin.qq.com");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.livestock.example");

		oks.show(this);
	}
	
	private class DownloadApkTask extends YAsyncTask<Boolean> {
		private String apkUrl;
		
		public DownloadApkTask(Context context, ProgressDialog pDialog, String apkUrl) {
			wr = new WeakReference<Context>(context);
			mProgressDialog = pDialog;
			this.apkUrl = apkUrl;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean hasDownload = false;
			FileOutputStream fos = null;
			File tmpFile = null;
			// The file name is the last path segment of the URL, so "…/dl/app.apk" becomes
			// external root + "app.apk"; data is written to "app.apk.tmp" first.
			String filePath = getSDPath() + apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
			LogUtil.yLog(filePath);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(apkUrl);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity entity = httpResponse.getEntity();
				InputStream is = entity.getContent();
				fileLength = (int) entity.getContentLength();
				yDialog.setMax(fileLength);
				// A non-200 status returns false at once, so onPostExecute shows the failure
				// toast.
				if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					tmpFile = new File(filePath + ".tmp");
					long total = 0;
					// 取消 or Back closes the dialog, which ends the download.
					while (isDownLoad && yDialog.isShowing()) {
						if (is != null) {
							fos = new FileOutputStream(tmpFile);
							byte[] buf = new byte[1024 * 1024 * 4];
							int ch = -1;
							while ((ch = is.read(buf)) != -1 && yDialog.isShowing()) {
								total += ch;
								if (total * 100 >= fileLength) {
									isDownLoad = false;
								}
								// Progress is published as an integer percentage, e.g. 512000 of
								// 1024000 bytes gives 50.
								publishProgress((int) (total * 100 / fileLength));
								fos.write(buf, 0, ch);
							}
						}

					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// The temp file is renamed to the final name only if the dialog is still
					// showing, so a dismissed download never yields an installable file.
					if (is != null && yDialog.isShowing()) {
						tmpFile.renameTo(new File(filePath));
						hasDownload = true;
					}
				} else {
					return false;
				}
			} catch (ConnectException e) {
				// Connection and timeout failures delete the partial temp file before posting an
				// error code to the handler.
				if (tmpFile != null && tmpFile.exists()) {
					tmpFile.delete();
				}
				e.printStackTrace();
				mHandler.sendEmptyMessage(YContants.CONNECTION_EXCEPTION);
			} catch (SocketTimeoutException e) {
				if (tmpFile != null && tmpFile.exists()) {
					tmpFile.delete();
				}
				e.printStackTrace();
				mHandler.sendEmptyMessage(YContants.CONNECTION_TIMEOUT);
			} catch (UnknownHostException e) {
				mHandler.sendEmptyMessage(YContants.UNKNOWN_HOST_EXCEPTION);
			} catch (Exception e) {
				e.printStackTrace();
				// 处理下载失败情况
				mHandler.sendEmptyMessage(YContants.OTHER_EXCEPTION);
			}
			// Every caught exception falls through to here with false, so the failure toast also
			// appears after the handler message.
			return hasDownload;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			String filePath = getSDPath() + apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
			// The file is opened only when the download succeeded and the archive passes the
			// package and signature check.
			if (result && isSignedLikeThisApp(new File(filePath))) {
				showMsgToast(getString(R.string.toast_msg_download_succeed));
				openFile(new File(filePath));
			} else {
				showMsgToast(getString(R.string.toast_msg_download_fail));
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Turns the percentage back into bytes for the dialog, whose max is the byte length,
			// e.g. 50 of 1024000 gives 512000; the long cast keeps the product from overflowing
			// int.
			yDialog.setProgress((int) ((long) values[0] * fileLength / 100));
		}
	}
	
	/**
	 * Parses the downloaded archive and accepts it only if it parses, carries signatures and
	 * declares this app's package name. Its signature array must then equal the installed
	 * package's signature array element by element, in order. A missing installed package also
	 * gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Prefers the external storage root when it is mounted and falls back to the app's private
	 * files directory; always ends with a slash so a file name can be appended.
	 */
	public String getSDPath() {
		File sdDir = getFilesDir();
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString() + "/";
	}
	
	public void openFile(File file) {
		try {
			Intent mIntent = new Intent();
			// Needed because the intent carries a file URI for the package installer; any failure
			// to start it shows an error toast instead.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setAction(android.content.Intent.ACTION_VIEW);
			mIntent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
			showMsgToast(getString(R.string.toast_msg_openApk_error));
		}

	}
}
