/*
 * Base activity that tints the system bars and makes the back view and back key cancel the latest
 * request and remove the activity from the application's list. It sends string requests through
 * the application's shared queue. A public loadData2StringRequest overload stores a listener and
 * calls the private builder. Responses clear the dialog, bar and refresh state, then pass the body
 * to that listener. Failures become a toast and a call to responseError. Session cookies are read
 * from each response and added to each request through the application.
 */
package com.cn.pririlin.custom;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cn.pririlin.bean.YBaseBean;
import com.cn.pririlin.volley.toolbox.YStringRequest;
import com.jy.ljylibrary.custom.YSuperActivity;
import com.jy.ljylibrary.custom.YToast;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加异步任务实现下拉刷新，实现点击返回键退出当前页面。
 * 
 */
public class YActivity extends YSuperActivity implements View.OnClickListener
{
	/**
	 * Never assigned here, so a subclass must set it; while it is null the refresh-complete
	 * handling does nothing.
	 */
	public PullToRefreshListView mPullRefreshListView;
	/**
	 * Null until initProgressDialog runs, and every dialog helper below checks for null, so
	 * calling them earlier does nothing.
	 */
	private YProgressDialog mProgressDialog;
	private ProgressBar mProgressBar;
	/**
	 * Last listener handed to an overload; the private builder reads it once per request.
	 */
	private ParseResponseListener parseResponseListener;
	/**
	 * Assigned only in addActivity, so every method that delegates to the application fails with a
	 * null reference unless addActivity was called first.
	 */
	private SwineApplication swineApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSystemBar();
	}

	// set Status_Bar Color
	public void setSystemBar()
	{
		// The translucent flag is set only from KitKat on, while the tint manager below is set up
		// on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#000000"));
		// Sets the status bar tint again from the color resource, after the color applied by
		// setTintColor.
		tintManager.setStatusBarTintResource(R.color.black);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR adds the flag and AND with its complement clears it, leaving all other window flags
		// as they were.
		if (on)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		// Changes to the copied parameters take effect only once they are set back on the window.
		win.setAttributes(winParams);
	}

	protected void initUI()
	{
		// The layout must contain a view with id back that is a LinearLayout, or the cast fails;
		// clicks on it reach onClick.
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
	}

	protected void setTitle(String title)
	{
		String fontPath = "fonts/sans.otf";
		// The font is loaded from assets again on every call.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setTypeface(tf);
		titleTV.setText(title);
	}

	/**
	 * 将当前的activity加入SwineApplication的activity队列
	 * 
	 */
	protected void addActivity()
	{
		// Must run before any request, cookie or removal method, since those all go through this
		// reference.
		swineApplication = (SwineApplication) getApplication();
		swineApplication.addActivity(this);
	}

	/**
	 * 退出当前activity，
	 */
	public void removeActivity()
	{
		swineApplication.removeActivity(this);
	}

	/**
	 * 退出当前除activityString activity
	 * 
	 * @param activityString
	 */
	protected void removeActivityUnThisOther(String activityString)
	{
		swineApplication.removeActivityUnThisOther(activityString);
	}

	/**
	 * 退出APP
	 */
	protected void exit()
	{
		swineApplication.exit();
	}

	/**
	 * Adds the specified request to the global queue using the Default TAG.
	 * 
	 * @param req
	 * 
	 * @param <T>
	 */
	protected <T> void addToRequestQueue(Request<T> req)
	{
		swineApplication.addToRequestQueue(req);
	}

	/**
	 * Adds the specified request to the global queue, if tag is specified then
	 * it is used else Default TAG is used.
	 * 
	 * @param req
	 * @param tag
	 * 
	 * @param <T>
	 */
	protected <T> void addToRequestQueue(Request<T> req, String tag)
	{
		swineApplication.addToRequestQueue(req, tag);
	}

	/**
	 * Cancels all pending requests by the specified TAG, it is important to
	 * specify a TAG so that the pending/ongoing requests can be cancelled.
	 * 
	 * @param tag
	 */
	protected void cancelPendingRequests(Object tag)
	{
		swineApplication.cancelPendingRequests(tag);
	}

	/**
	 * Cancels some pending requests by the specified TAG Request, it is
	 * important to specify a Request so that the pending/ongoing requests can
	 * be cancelled.
	 * 
	 * @param req
	 */
	protected <T> void cancelSomeRequests(Request<T> req)
	{
		swineApplication.cancelSomeRequests(req);
	}

	/**
	 * 获取默认的TAG
	 * 
	 * @return
	 */
	protected String getDefaultRequestsTag()
	{
		return swineApplication.getDefaultRequestsTag();
	}

	protected ImageLoader getImageLoader()
	{
		return swineApplication.getImageLoader();
	}

	/**
	 * 移除全部缓存
	 */
	protected void removeCacheAll()
	{
		swineApplication.removeCacheAll();
	}

	/**
	 * 移除当前缓存中urlKey相应的cache
	 * 
	 * @param urlKey
	 */
	protected void removeCacheUrl(String urlKey)
	{
		swineApplication.removeCacheUrl(urlKey);
	}

	/**
	 * 获取当前url相应的缓存bitmap
	 * 
	 * @param url
	 * @return
	 */
	protected Bitmap getBitmap(String url)
	{
		return swineApplication.getBitmap(url);
	}

	/**
	 * 弹出普通toast 显示消息
	 * 
	 * @param msg
	 */
	public void showMsgToast(String msg)
	{
		YToast.getInstance(this).showToast(msg);
	}

	/**
	 * 初始化dialog等参数
	 */
	protected void initProgressDialog()
	{
		mProgressDialog = YProgressDialog.createDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Back press may cancel the dialog but an outside touch may not; cancelling stops the
		// pending request and removes this activity.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				cancelRequest();
				YActivity.this.removeActivity();
			}
		});
	}

	protected void setProgressDialogCancelable(boolean flag)
	{
		if (mProgressDialog != null)
			mProgressDialog.setCancelable(flag);
	}

	/**
	 * 进度框内容
	 * 
	 * @param msg
	 */
	protected void setProgressDialogMsg(String msg)
	{
		if (mProgressDialog != null)
			mProgressDialog.setMessage(msg);
	}

	/**
	 * 显示dialog框
	 */
	protected void showProgressDialog()
	{
		if (mProgressDialog != null)
			mProgressDialog.show();
	}

	/**
	 * 取消dialog
	 */
	protected void stopProgressDialog()
	{
		// cancel() fires the cancel listener set in initProgressDialog, so this also cancels the
		// request and removes the activity, unlike dismissProgressDialog.
		if (mProgressDialog != null)
			mProgressDialog.cancel();
	}

	/**
	 * 关闭dialog
	 */
	protected void dismissProgressDialog()
	{
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	protected void initProgressBar()
	{
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
	}

	protected void showProgressBar()
	{
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}

	protected void hideProgressBar()
	{
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
	}

	public ProgressBar getmProgressBar()
	{
		return mProgressBar;
	}

	public void onRefreshLViewComplete()
	{
		if (null != mPullRefreshListView)
		{
			mPullRefreshListView.onRefreshComplete();
			// Both pull directions are enabled again after every completed refresh.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			// The request is cancelled before removal so its response is not delivered to a
			// leaving activity.
			cancelRequest();
			removeActivity();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		// 重写返回键功能
		{
			cancelRequest();
			removeActivity();
		}
		// The event still goes to super, so the default back handling runs after the request is
		// cancelled and the activity removed.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling before super.onDestroy keeps a late response from reaching the destroyed
		// activity.
		cancelRequest();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Does no background work; it exists only so that onPostExecute ends the pull-to-refresh state
	 * on the UI thread after the background step has returned.
	 */
	public class GetNoMoreDataTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			onRefreshLViewComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * stringRequest
	 */
	public YStringRequest stringRequest;

	/**
	 * @param method
	 * @param url
	 * @param ifShouldCache
	 *            等于true把请求内容缓存，false并不把内容缓存
	 * @param map
	 *            请求参数
	 * @param parseResponseListener
	 */
	public void loadData2StringRequest(int method, String url, boolean ifShouldCache, Map<String, String> map, ParseResponseListener parseResponseListener)
	{
		// Each request keeps the listener that was current when it was sent.
		this.parseResponseListener = parseResponseListener;
		// Toasts are shown by default for this overload.
		loadData2StringRequest(method, url, ifShouldCache, map, true);
	}

	public void loadData2StringRequest(String url, boolean ifShouldCache, Map<String, String> map, ParseResponseListener parseResponseListener)
	{
		this.parseResponseListener = parseResponseListener;
		// Uses POST and shows toasts by default.
		loadData2StringRequest(YStringRequest.Method.POST, url, ifShouldCache, map, true);
	}

	public void loadData2StringRequest(int method, String url, boolean ifShouldCache, Map<String, String> map, boolean ifShowToast,
			ParseResponseListener parseResponseListener)
	{
		this.parseResponseListener = parseResponseListener;
		loadData2StringRequest(method, url, ifShouldCache, map, ifShowToast);
	}

	public void loadData2StringRequest(String url, boolean ifShouldCache, Map<String, String> map, boolean ifShowToast,
			ParseResponseListener parseResponseListener)
	{
		this.parseResponseListener = parseResponseListener;
		loadData2StringRequest(YStringRequest.Method.POST, url, ifShouldCache, map, ifShowToast);
	}

	/**
	 * Builds the request, attaches the cookie handling, sets caching and enqueues it, replacing
	 * stringRequest with the newest request.
	 */
	private void loadData2StringRequest(int method, String url, boolean ifShouldCache, Map<String, String> map, final boolean ifShowToast)
	{
		// Copied into a final local so that this request's callback keeps this listener even if a
		// later call replaces the field.
		final ParseResponseListener parseResponseListener = this.parseResponseListener;
		stringRequest = new YStringRequest(method, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// 隐藏等待动画
				dismissProgressDialog();
				// dismissProgressDialog is used rather than stopProgressDialog, because cancel()
				// would trigger the cancel listener and close the activity on every response.
				hideProgressBar();
				onRefreshLViewComplete();

				try
				{
					// With no listener the response body is dropped after the UI is reset.
					if (parseResponseListener != null)
					{
						parseResponseListener.onParseResponse(response);
					}

				}
				catch (Exception e)
				{
					// Any exception thrown by the listener is caught here, so it never reaches
					// Volley; the toast appears only when ifShowToast is true.
					e.printStackTrace();
					if (ifShowToast) YActivity.this.showMsgToast("JSON parse error");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// 隐藏等待动画
				dismissProgressDialog();
				hideProgressBar();
				onRefreshLViewComplete();

				String errorMsg = "";
				// Branches are tested in order and the first match wins. ClientError is tested
				// before ServerError because Volley's ClientError extends ServerError, so swapping
				// them would give client errors the server message. An error matching no branch
				// leaves errorMsg empty.
				if ((error instanceof NetworkError))
				{
					errorMsg = getResources().getString(R.string.toast_unknownHost_Exception);
				}
				else if ((error instanceof ClientError))
				{
					errorMsg = getResources().getString(R.string.toast_clientError_Exception);
				}
				else if ((error instanceof ServerError))
				{
					errorMsg = getResources().getString(R.string.toast_connect_Exception);
				}
				else if ((error instanceof AuthFailureError))
				{
					errorMsg = getResources().getString(R.string.toast_unknownHost_Exception);
				}
				else if ((error instanceof ParseError))
				{
					errorMsg = getResources().getString(R.string.toast_Json_Exception);
				}
				else if ((error instanceof NoConnectionError))
				{
					errorMsg = getResources().getString(R.string.toast_unknownHost_Exception);
				}
				else if ((error instanceof TimeoutError))
				{
					errorMsg = getResources().getString(R.string.toast_Connection_TimeOut);
				}

				// responseError runs on every failure, whether or not a toast is shown.
				if (ifShowToast) YActivity.this.showMsgToast("" + errorMsg);
				responseError();
			}
		}, map)
		{
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response)
			{
				// 解析返回结果头部header信息
				checkSessionCookie(response.headers);
				// Volley calls this on its worker thread, so the session cookie is stored before
				// the body is decoded by super and before onResponse runs.
				return super.parseNetworkResponse(response);
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// 发送请求时header的请求信息,可以是系统header
				Map<String, String> headers = super.getHeaders();
				// The default headers may be an immutable empty map, so a new HashMap is used to
				// let addSessionCookie put entries.
				if (headers == null || headers.equals(Collections.emptyMap()))
					headers = new HashMap<String, String>();

				addSessionCookie(headers);
				return headers;
			}

		};

		// Caching must be set before the request is queued, since the queue decides then whether
		// to use the cache.
		stringRequest.setShouldCache(ifShouldCache);
		addToRequestQueue(stringRequest);

	}

	/**
	 * Runs on the UI thread with the raw body; anything it throws becomes the JSON parse error
	 * toast.
	 */
	public interface ParseResponseListener
	{
		void onParseResponse(final String response);
	}

	/**
	 * Empty hook called after every failed request; subclasses override it to react to errors.
	 */
	public void responseError()
	{

	}

	public <T> void parseResponseValidate(YBaseBean<T> yBaseBean)
	{
		// A non-empty exception text is shown alone, and the data is neither prompted nor
		// processed. Otherwise the prompt is shown if present and non-null data goes to
		// processResponseData.
		if (!YValidateUtil.isEmptyString(yBaseBean.getException()))
		{
			showMsgToast(yBaseBean.getException());
		}
		else
		{
			if (!YValidateUtil.isEmptyString(yBaseBean.getPrompt()))
				showMsgToast(yBaseBean.getPrompt());
			if (yBaseBean.getData() != null) processResponseData(yBaseBean.getData());
		}
	}

	public void parseResponseValidate(String response)
	{
		try
		{
			JSONObject mJsonObject = new JSONObject(response);
			// optString gives an empty string for a missing key, so a body without exception or
			// prompt goes straight to processResponseData.
			String exception = mJsonObject.optString("exception");
			String prompt = mJsonObject.optString("prompt");

			if (!YValidateUtil.isEmptyString(exception))
			{
				showMsgToast(exception);
			}
			else
			{
				if (!YValidateUtil.isEmptyString(prompt)) showMsgToast(prompt);
				// The whole parsed object is passed on, not a nested data field; for a body with
				// an empty exception and a prompt, the prompt is toasted and then the object is
				// processed.
				processResponseData(mJsonObject);
			}

		}
		catch (JSONException e)
		{
			// Bodies that are not valid JSON are only logged, with no toast and no call to
			// processResponseData.
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook that receives either bean data or a whole JSON object; subclasses override it to
	 * use the result.
	 */
	public <T> void processResponseData(T t)
	{

	}

	/**
	 * 客户端从返回结果的header中取sessionCookie
	 * 
	 * @param headers
	 */
	public void checkSessionCookie(Map<String, String> headers)
	{
		// Runs on Volley's worker thread from parseNetworkResponse and requires addActivity to
		// have been called.
		swineApplication.checkSessionCookie(headers);
	}

	/**
	 * 客户端往服务端发送数据时，把sessionCookie作为 header信息包含到请求中
	 * 
	 * @param headers
	 */
	public void addSessionCookie(Map<String, String> headers)
	{
		swineApplication.addSessionCookie(headers);
	}

	public void cancelRequest()
	{
		// Only the most recently sent request is held, so earlier requests still in flight are not
		// cancelled here.
		if (stringRequest != null)
		{
			cancelSomeRequests(stringRequest);
		}
	}

}
