/*
 * Shows a launch screen that asks the server for an ad picture and link, then moves on to the
 * welcome or main screen. It moves on after a five-second timer thread, a tap on the skip text, or
 * a failed update download. A tap on the ad opens its link in WebViewActivity instead. onResume
 * rebuilds the timer and, when a stored update version differs from the installed one, offers an
 * update dialog before starting it. Choosing to update runs DownloadApkTask; success hands the
 * package to the installer, and failure restarts the timer. The timer and download errors both
 * reach gotoMain by posting to mHandler.
 */
package com.cn.pririlin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cn.pririlin.activity.WebViewActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.util.VersionUtil;
import com.cn.pririlin.volley.toolbox.YStringRequest;
import com.jy.ljylibrary.YContants;
import com.jy.ljylibrary.custom.YAsyncTask;
import com.jy.ljylibrary.util.RecycleBitmapInLayout;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends YActivity {

	private TextView next;
	private NetworkImageView launch;

	private ProgressDialog yDialog;
	/**
	 * Milliseconds the timer thread sleeps before posting to mHandler.
	 */
	private final static int sleepTime = 5000;
	/**
	 * Rebuilt by initThread before every start, because a Thread object can be started only once.
	 */
	private Thread mThread;
	/**
	 * Written on the download thread from the response length and read by onProgressUpdate to
	 * scale the bar.
	 */
	private int fileLength;
	/**
	 * Cleared by the progress dialog's cancel button; the outer download loop stops once it is
	 * false.
	 */
	private Boolean isDownLoad = true;
	private String adUrl = "";
	private String adImg = "";
	/**
	 * Set true only after a successful ad response, so taps on the picture before then do nothing.
	 */
	private Boolean isHasUrl = false;

	// Any message, including download error codes, leads on to the main screen while this screen is not finishing
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!isFinishing())
				gotoMain();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		addActivity();
		next = (TextView) findViewById(R.id.next);
		launch = (NetworkImageView) findViewById(R.id.launch);
		launch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isHasUrl && adUrl.length() > 0) {
					Intent intent = new Intent(LaunchActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", adUrl);
					intent.putExtra("flag", true);
					startActivity(intent);
					removeActivity();
					// Interrupting the sleeping timer ends it without a message, so the main
					// screen does not also open behind the web page.
					mThread.interrupt();
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoMain();
				// Stops the timer so it cannot post a second message and call gotoMain again.
				mThread.interrupt();

			}
		});
		// An empty "exception" field means success; the link and picture are read from "data". A
		// missing key throws JSONException, leaving the skip text hidden and the timer to move on.
		loadData2StringRequest(YStringRequest.Method.POST,
				"http://www.app-server.example/App/system/start_ad/", true, null,

				new ParseResponseListener() {
					@Override
					public void onParseResponse(String response) {
						LogUtil.yLog(response);
						parseResponseValidate(response);
						try {
							JSONObject mJsonObject = new JSONObject(response);
							String exception = mJsonObject
									.optString("exception");
							String prompt = mJsonObject.optString("prompt");
							if (YValidateUtil.isEmptyString(exception)) {
								if (!YValidateUtil.isEmptyString(prompt)) {
									showMsgToast(prompt);
								}
								adUrl = mJsonObject.getJSONObject("data")
										.getString("url");
								adImg = mJsonObject.getJSONObject("data")
										.getString("pic");
								launch.setImageUrl(adImg, getImageLoader());
								next.setVisibility(View.VISIBLE);
								isHasUrl = true;
							} else {
								showMsgToast(exception);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Creates the timer early so the click listeners never meet a null mThread; onResume
		// replaces it before anything starts it.
		initThread();
		
	}

	@Override
	public void setSystemBar() {
		// Translucent status is requested only on KitKat and later; the tint manager runs on every
		// version with resource 0.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintResource(0);
		tintManager.setStatusBarTintResource(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacks(mThread);
			// The activity is removed, then the key still goes to the default handling.
			removeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mThread);
		// Interrupting the timer here keeps it from posting after the screen is gone; mHandler
		// also checks isFinishing.
		mThread.interrupt();
		new RecycleBitmapInLayout(true).recycleBackgroundBitMap(launch);
		launch = null;
		System.gc();
		super.onDestroy();
	}

	private void initThread() {
		// The thread sleeps for sleepTime and then posts message 1. An interrupt during the sleep
		// ends it silently.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(sleepTime);
					mHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) { 
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mThread.interrupt();
		initThread();
		// The dialog appears only when a stored update version exists, the update flag is set, and
		// the installed version name differs from it. Example: installed "1.0", stored "1.1", flag
		// true gives the dialog; stored "1.0" starts the timer.
		if (!"".equals(SharedPreferencesUtil.getInstance(this)
				.getUpdateVersion())
				&& SharedPreferencesUtil.getInstance(this).getIfUpdate()
				&& !VersionUtil.getVersionName(this).equals(
						SharedPreferencesUtil.getInstance(this)
								.getUpdateVersion())) {
			showUpdateDialog();
		} else {
			mThread.start();
		}
	}

	/**
	 * The dialog cannot be cancelled, so one of its buttons must decide whether the timer starts.
	 */
	private void showUpdateDialog() {
		// 创建AlertDialog.Builder对象
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Html.fromHtml(SharedPreferencesUtil.getInstance(
				this).getUPDATEINFO()));
		builder.setTitle("检测到新版本");
		// 为builder设置Positive键，监听
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				yDialog = new ProgressDialog(LaunchActivity.this);
				yDialog.setTitle("下载中请等待");
				yDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				yDialog.setCanceledOnTouchOutside(false);
				yDialog.setProgressNumberFormat("%1d kb/%2d kb");
				yDialog.setButton2("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isDownLoad = false;
						// Cancelling the download starts the timer thread built in onResume, which
						// has not yet been started.
						mThread.start();
					}
				});
				// Update starts the download and leaves the timer unstarted; the task's outcome
				// decides what happens next.
				new DownloadApkTask(LaunchActivity.this, yDialog,
						SharedPreferencesUtil
								.getInstance(LaunchActivity.this).getUpdateUrl())
						.execute();
			}
		}).setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mThread.start();
			}
		});
		builder.setCancelable(false);
		// 创建对话框
		builder.show();
	}

	/**
	 * Goes to WelcomeActivity when the navigation flag is set, otherwise to MainActivityBak. In
	 * both cases it clears activities above the target and then removes this one.
	 */
	private void gotoMain() {
		if (SharedPreferencesUtil.getInstance(getApplicationContext())
				.getIfShowNavigation()) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, WelcomeActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			removeActivity();
		} else {
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainActivityBak.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(mIntent);
			removeActivity();
		}
	}

	/**
	 * Downloads the update package; the weak context and progress dialog are handed to the
	 * YAsyncTask fields.
	 */
	private class DownloadApkTask extends YAsyncTask<Boolean> {

		private String apkUrl;

		public DownloadApkTask(Context context, ProgressDialog pDialog,
				String apkUrl) {
			this.wr = new WeakReference<Context>(context);
			this.mProgressDialog = pDialog;
			this.apkUrl = apkUrl;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			Boolean hasDownload = false;
			File tmpFile = null;
			byte[] buf = null;
			// The file name is the last path segment of apkUrl, appended to getSDPath. For
			// example, ".../dl/app.apk" saves as "<dir>/app.apk". Bytes go first to "app.apk.tmp".
			String filePath = getSDPath()
					+ apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
			LogUtil.yLog(filePath);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(apkUrl);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity entity = httpResponse.getEntity();
				is = entity.getContent();
				// The entity length is cast to int and used both as the bar maximum and as the
				// divisor for the percentage.
				fileLength = (int) entity.getContentLength();
				yDialog.setMax(fileLength);
				if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					long total = 0;
					tmpFile = new File(filePath + ".tmp");
					// 取消 or Back closes the dialog, which ends the download.
					while (isDownLoad && yDialog.isShowing()) {
						if (is != null) {
							int ch = 0;
							fos = new FileOutputStream(tmpFile);
							buf = new byte[1024 * 1024 * 4];
							// Each read of up to 4 MB adds to total and publishes a percentage.
							// With fileLength 2,000,000 and total 500,000, it publishes 25.
							while ((ch = is.read(buf)) != -1 && yDialog.isShowing()) {
								total += ch;
								if ((100 * total) >= fileLength) {
									isDownLoad = false;
								}
								publishProgress((int) (100 * total / fileLength));
								fos.write(buf, 0, ch);
							}
						}
					}
					fos.flush();
					if (fos != null)
						fos.close();
					// The temporary file is renamed and success reported only if the dialog is
					// still showing; a closed dialog leaves the .tmp file behind.
					if (is != null && yDialog.isShowing()) {
						tmpFile.renameTo(new File(filePath));
						hasDownload = true;
					}
				}
			} catch (ConnectException e) {
				// Connection and timeout failures delete the partial .tmp file. Every failure
				// posts a code to mHandler, which ignores the code and calls gotoMain.
				if (tmpFile != null && tmpFile.exists())
					tmpFile.delete();
				e.printStackTrace();
				LaunchActivity.this.mHandler.sendEmptyMessage(YContants.CONNECTION_EXCEPTION);
			} catch (SocketTimeoutException e) {
				if (tmpFile != null && tmpFile.exists())
					tmpFile.delete();
				e.printStackTrace();
				LaunchActivity.this.mHandler.sendEmptyMessage(YContants.CONNECTION_TIMEOUT);
			} catch (UnknownHostException e) {
				LaunchActivity.this.mHandler.sendEmptyMessage(YContants.UNKNOWN_HOST_EXCEPTION);
			} catch (Exception e) {
				e.printStackTrace();
				LaunchActivity.this.mHandler.sendEmptyMessage(YContants.OTHER_EXCEPTION);
			}
			return hasDownload;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Turns the percentage back into a position on the fileLength scale: 25 * 2,000,000 /
			// 100 = 500,000.
			yDialog.setProgress(values[0] * fileLength / 100);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				showMsgToast(getString(R.string.toast_msg_download_succeed));
				// Rebuilds the same path doInBackground renamed the file to, so both must derive
				// it identically.
				String filePath = getSDPath()
						+ apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
				openFile(new File(filePath));
			} else {
				showMsgToast(getString(R.string.toast_msg_download_fail));
				mThread.interrupt();
				// A fresh timer thread is needed because the earlier one may already have been
				// started.
				initThread();
				mThread.start();
			}
		}
	}

	public String getSDPath() {
		// Uses the external storage root when it is mounted, otherwise the app's internal files
		// directory. A trailing slash is added so a file name can be appended directly.
		File sdDir = getFilesDir();
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString() + "/";
	}

	public void openFile(File file) {
		try {
			Intent mIntent = new Intent();
			// NEW_TASK plus ACTION_VIEW with the package-archive MIME type hands the file to the
			// system installer. Any failure becomes a toast instead of a crash.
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
