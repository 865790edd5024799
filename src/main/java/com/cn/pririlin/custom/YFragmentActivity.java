/*
 * Base activity that applies a tinted translucent status bar on create, wires a back button, wraps
 * a progress dialog and progress bar, and routes Volley string requests through the shared
 * SwineApplication. Most helpers delegate to the swineApplication field, which is assigned only in
 * addActivity. A subclass must therefore call addActivity before any queue, cache, cookie or exit
 * helper, and before back handling, which calls removeActivity. A public loadData2StringRequest
 * overload builds a request, adds session cookies to its headers and queues it. The reply goes to
 * the given ParseResponseListener, or on failure to a mapped error toast and the responseError
 * hook. Replies are usually passed to parseResponseValidate, which toasts server exception or
 * prompt text and hands the data to the processResponseData hook.
 */
package com.cn.pririlin.custom;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.jy.ljylibrary.custom.YSuperFragmentActivity;
import com.jy.ljylibrary.custom.YToast;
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
 * activity基类
 */
public class YFragmentActivity extends YSuperFragmentActivity implements View.OnClickListener {
    /**
     * Null until initProgressBar finds R.id.mProgressBar; showProgressBar and hideProgressBar do
     * nothing while it is null.
     */
    private ProgressBar mProgressBar;
    /**
     * Null until initProgressDialog runs; every dialog helper checks for null, so calling one
     * before init is a no-op.
     */
    private YProgressDialog mProgressDialog;
    //公用容器
    private SwineApplication swineApplication;
    /**
     * Each public loadData2StringRequest overload sets it before queuing, and the request built
     * then keeps that listener, so a later call does not take over an earlier pending response.
     */
    private ParseResponseListener parseResponseListener;
    /**
     * Holds only the most recently built request, and cancelRequest cancels only this one; an
     * earlier request stays queued once a newer call replaces the field.
     */
    public YStringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, so each subclass gets the tinted bars without its own call.
        setSystemBar();
    }

    /**
     * 设置系统状态栏
     */
    public void setSystemBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices skip the window
        // flag and get only the tint manager calls below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        //消息栏文字颜色
        tintManager.setTintColor(Color.BLACK);
        // setTintColor colours both bars; this later call sets the status bar again from the
        // resource, so the navigation bar keeps Color.BLACK and the status bar takes
        // R.color.black.
        tintManager.setStatusBarTintResource(R.color.black);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only this one bit is changed: on ORs it in and off clears it with the inverted mask, so
        // every other window flag already set stays as it was.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Edits to the params object take effect only once written back with setAttributes.
        win.setAttributes(winParams);
    }

    /**
     * 初始化页面基本功能组件，头部的返回按钮
     * 要求返回键id 为back
     */
    protected void initUI() {
        // The layout must contain a LinearLayout with id back; a missing view gives a
        // NullPointerException and a different view type a ClassCastException.
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
        // The activity itself handles the click in onClick, which cancels the pending request and
        // removes the activity from the container.
        backLayout.setOnClickListener(this);
    }

    /**
     * 设置标题，头部标题栏文本id为title
     *
     * @param title 标题
     */
    protected void setTitle(String title) {
        // A call with a String argument resolves to this overload, not
        // Activity.setTitle(CharSequence), so the text goes into the R.id.title view; that view
        // must exist in the layout.
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(title);
    }

    /**
     * 将此activity放入SwineApplication
     */
    protected void addActivity() {
        // The only place swineApplication is assigned, so this must run before any helper here
        // that uses it.
        swineApplication = (SwineApplication) getApplication();
        swineApplication.addActivity(this);
    }

    /**
     * 从SwineApplication移除此activity
     */
    protected void removeActivity() {
        // Reached from the back button, the back key and a cancelled progress dialog, so
        // addActivity must have run before any of these can happen.
        swineApplication.removeActivity(this);
    }

    /**
     * 移除容器中不包含activityString的activity
     */
    protected void removeActivityUnThisOther(String activityString) {
        swineApplication.removeActivityUnThisOther(activityString);
    }

    /**
     * 退出程序
     */
    protected void exit() {
        swineApplication.exit();
    }

    /**
     * 添加请求到队列
     */
    protected <T> void addToRequestQueue(Request<T> req) {
        swineApplication.addToRequestQueue(req);
    }

    /**
     * 添加请求到队列
     */
    protected <T> void addToRequestQueue(Request<T> req, String tag) {
        swineApplication.addToRequestQueue(req, tag);
    }

    /**
     * 取消请求
     */
    protected void cancelPendingRequests(Object tag) {
        swineApplication.cancelPendingRequests(tag);
    }

    /**
     * 取消请求
     */
    protected <T> void cancelSomeRequests(Request<T> req) {
        swineApplication.cancelSomeRequests(req);
    }

    /**
     * 获取请求的tag值
     */
    protected String getDefaultRequestsTag() {
        return swineApplication.getDefaultRequestsTag();
    }

    /**
     * 获取请求队列的ImageLoader
     */
    protected ImageLoader getImageLoader() {
        return swineApplication.getImageLoader();
    }

    /**
     * 删除请求队列所有缓存
     */
    protected void removeCacheAll() {
        swineApplication.removeCacheAll();
    }

    /**
     * 删除单条缓存
     */
    protected void removeCacheUrl(String urlKey) {
        swineApplication.removeCacheUrl(urlKey);
    }

    /**
     * 根据缓存url键获取bitmap
     */
    protected Bitmap getBitmap(String url) {
        return swineApplication.getBitmap(url);
    }

    /**
     * 显示吐丝
     */
    protected void showMsgToast(String msg) {
        YToast.getInstance(this).showToast(msg);
    }

    /**
     * 初始化progressDialog
     */
    protected void initProgressDialog() {
        mProgressDialog = YProgressDialog.createDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelable, so the back key cancels the dialog and fires the listener below;
        // setProgressDialogCancelable(false) turns that off.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog runs the same cleanup as the back button: the latest
                // request is dropped and the activity leaves the container.
                cancelRequest();
                removeActivity();
            }
        });
    }

    /**
     * 设置progressDialog可取消
     */
    protected void setProgressDialogCancelable(boolean flag) {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(flag);
        }
    }

    /**
     * 设置progressDialog消息
     */
    protected void setProgressDialogMsg(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(msg);
        }
    }

    /**
     * 显示progressDialog
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    /**
     * 取消progressDialog
     */
    protected void stopProgressDialog() {
        if (mProgressDialog != null) {
            // Dialog.cancel() fires the OnCancelListener set in initProgressDialog, so this also
            // cancels the request and removes the activity; dismissProgressDialog only closes it.
            mProgressDialog.cancel();
        }
    }

    /**
     * 结束progressDialog
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            // dismiss() does not fire the cancel listener, so the request and the container entry
            // are left alone; the request callbacks use this method.
            mProgressDialog.dismiss();
        }
    }

    protected void initProgressBar() {
        // Looks in the current content view; if no ProgressBar with this id exists the field stays
        // null and show and hide do nothing.
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
    }

    protected void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; clicks from any other view that uses this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                cancelRequest();
                removeActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cleanup runs before the event is passed on; super still receives every key,
            // including back, so its own handling is not replaced.
            cancelRequest();
            removeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops the latest request from delivering its reply to
        // a destroyed activity.
        cancelRequest();
        super.onDestroy();
    }


    /**
     * *******************************************************
     * 网络请求
     * ********************************************************
     */
    /**
     * 设置返回结果集接口
     */
    public interface ParseResponseListener {
        /**
         * Receives the raw response body on success; an exception thrown here is caught by the
         * success callback, which then shows a parse-error toast if error toasts are on.
         */
        void onParseResponse(String response);
    }

    /**
     * 网络请求
     *
     * @param method                 请求方式
     * @param url                    请求url
     * @param ifShouldCache          时候缓存
     * @param map                    请求参数
     * @param parseResponseListener  返回结果接口
     */
    public void loadData2StringRequest(int method, String url, boolean ifShouldCache, Map<String, String> map, ParseResponseListener parseResponseListener) {
        // The request takes this field's listener when it is built, so it must be set first.
        this.parseResponseListener = parseResponseListener;
        // Both overloads without ifShowToast always show error toasts; the ifShowToast overloads
        // let the caller turn them off.
        loadData2StringRequest(method, url, ifShouldCache, map, true);
    }

    /**
     * 网络请求默认post方式
     *
     * @param url                    请求url
     * @param ifShouldCache          时候缓存
     * @param map                    请求参数
     * @param parseResponseListener  返回结果接口
     */
    public void loadData2StringRequest(String url, boolean ifShouldCache, Map<String, String> map,
                                       ParseResponseListener parseResponseListener) {
        this.parseResponseListener = parseResponseListener;
        // Same as the method above with Request.Method.POST filled in.
        loadData2StringRequest(Request.Method.POST, url, ifShouldCache, map, true);
    }

    /**
     * 网络请求
     *
     * @param method                 请求方式
     * @param url                    请求url
     * @param ifShouldCache          时候缓存
     * @param map                    请求参数
     * @param ifShowToast            是否显示错误信息
     * @param parseResponseListener  返回结果接口
     */
    public void loadData2StringRequest(int method, String url, boolean ifShouldCache, Map<String, String> map, boolean ifShowToast, ParseResponseListener parseResponseListener) {
        this.parseResponseListener = parseResponseListener;
        loadData2StringRequest(method, url, ifShouldCache, map, ifShowToast);
    }

    /**
     * 网络请求默认post方式
     *
     * @param url                    请求url
     * @param ifShouldCache          时候缓存
     * @param map                    请求参数
     * @param ifShowToast            是否显示错误信息
     * @param parseResponseListener  返回结果接口
     */
    public void loadData2StringRequest(String url, boolean ifShouldCache, Map<String, String> map,
                                       boolean ifShowToast,
                                       ParseResponseListener parseResponseListener) {
        this.parseResponseListener = parseResponseListener;
        loadData2StringRequest(Request.Method.POST, url, ifShouldCache, map, ifShowToast);
    }

    /**
     * 网络请求
     *
     * @param method        请求方式
     * @param url           请求url
     * @param ifShouldCache 时候缓存
     * @param map           请求参数
     * @param ifShowToast   是否显示错误信息
     */
    private void loadData2StringRequest(int method, String url, boolean ifShouldCache,
                                        Map<String, String> map, final boolean ifShowToast) {
        // A null listener is allowed; the success callback then only resets the dialog and the
        // progress bar.
        final ParseResponseListener parseResponseListener = this.parseResponseListener;
        stringRequest = new YStringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener runs while the dialog is still shown, and the reset comes
                        // after the try, so the dialog and bar close even when the listener
                        // throws; a dialog the listener shows again is dismissed right after.
                        try {
                            if (parseResponseListener != null) {
                                parseResponseListener.onParseResponse(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (ifShowToast) {
                                showMsgToast("JSON parse error");
                            }
                        }
                        dismissProgressDialog();
                        hideProgressBar();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts empty, so a type outside this list toasts an empty text: a TimeoutError
                // maps to toast_Connection_TimeOut, while a plain VolleyError gives an empty
                // toast.
                String errorMsg = "";
                if (error instanceof NetworkError) {
                    errorMsg = getResources().getString(R.string.toast_unknownHost_Exception);
                } else if (error instanceof ClientError) {
                    errorMsg = getResources().getString(R.string.toast_clientError_Exception);
                } else if (error instanceof ServerError) {
                    errorMsg = getResources().getString(R.string.toast_connect_Exception);
                } else if (error instanceof AuthFailureError) {
                    errorMsg = getResources().getString(R.string.toast_unknownHost_Exception);
                } else if (error instanceof ParseError) {
                    errorMsg = getResources().getString(R.string.toast_Json_Exception);
                } else if (error instanceof NoConnectionError) {
                    errorMsg = getResources().getString(R.string.toast_unknownHost_Exception);
                } else if (error instanceof TimeoutError) {
                    errorMsg = getResources().getString(R.string.toast_Connection_TimeOut);
                }
                // Dialog and bar are reset before the toast and before responseError, so an
                // override of that hook sees the UI idle.
                dismissProgressDialog();
                hideProgressBar();
                if (ifShowToast) {
                    showMsgToast("" + errorMsg);
                }
                responseError();
            }
        }, map) {
            /**
             * 保存COOKIES
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this on its network thread before delivery, so the session cookie
                // from this reply is stored before onResponse runs.
                checkSessionCookie(response.headers);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // An empty result, such as the immutable Collections.emptyMap() that Volley's base
                // Request returns, is replaced with a new HashMap so addSessionCookie has a map it
                // can write to.
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }
                addSessionCookie(headers);
                return headers;
            }
        };
        // Set before queuing because Volley's RequestQueue.add reads shouldCache to choose between
        // the cache queue and the network queue.
        stringRequest.setShouldCache(ifShouldCache);
        addToRequestQueue(stringRequest);
    }

    /**
     * Empty hook called after every failed request, once the UI is reset and any toast shown;
     * subclasses override it.
     */
    public void responseError() {

    }

    /**
     * 验证YBaseBean是否正确
     */
    public <T> void parseResponseValidate(YBaseBean<T> yBaseBean) {
        // yBaseBean must not be null. Non-empty exception text wins: it is toasted, and the prompt
        // and data are skipped.
        if (!YValidateUtil.isEmptyString(yBaseBean.getException())) {
            showMsgToast(yBaseBean.getException());
        } else {
            if (!YValidateUtil.isEmptyString(yBaseBean.getPrompt())) {
                showMsgToast(yBaseBean.getPrompt());
            }
            // Data is passed on only when present, so a bean with a prompt but null data just
            // shows the prompt.
            if (yBaseBean.getData() != null) {
                processResponseData(yBaseBean.getData());
            }
        }
    }

    /**
     * 验证response是否正确
     */
    public void parseResponseValidate(String response) {
        try {
            // Malformed JSON throws JSONException, caught below, so nothing is shown and
            // processResponseData is not called.
            JSONObject mJsonObject = new JSONObject(response);
            // optString gives an empty string for a missing key. For example
            // {"exception":"x","prompt":"y"} toasts only x, while {"prompt":"y"} toasts y and
            // passes the whole object on.
            String exception = mJsonObject.optString("exception");
            String prompt = mJsonObject.optString("prompt");
            if (!YValidateUtil.isEmptyString(exception)) {
                showMsgToast(exception);
            } else {
                if (!YValidateUtil.isEmptyString(prompt)) {
                    showMsgToast(prompt);
                }
                // Passes the whole JSONObject, while the YBaseBean overload passes only getData(),
                // so an override gets different types from the two paths.
                processResponseData(mJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; because the method is generic the argument arrives as a plain T, and an override
     * has to check its type.
     */
    public <T> void processResponseData(T t) {

    }

    /**
     * 检查并存储SessionCookies
     */
    public void checkSessionCookie(Map<String, String> headers) {
        swineApplication.checkSessionCookie(headers);
    }

    /**
     * 向headers中添加cookies
     */
    public void addSessionCookie(Map<String, String> headers) {
        swineApplication.addSessionCookie(headers);
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        // A null field means no request was ever built here, so there is nothing to cancel.
        if (stringRequest != null) {
            cancelSomeRequests(stringRequest);
        }
    }
}
