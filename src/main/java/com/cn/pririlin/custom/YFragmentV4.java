/*
 * Base support Fragment with the same request flow as the activity base. It queues Volley string
 * requests through SwineApplication with session cookies, wraps a progress dialog and bar, and
 * validates replies before handing data to the processResponseData hook. swineApplication is taken
 * from the host activity in onCreate, so the queue, cache and cookie helpers work only from then
 * on. Here both request callbacks reset the dialog, the bar and the pull-to-refresh list before
 * anything else, and error texts are fixed strings rather than resources. A cancelled dialog only
 * drops the pending request.
 */
package com.cn.pririlin.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineApplication;
import com.cn.pririlin.bean.YBaseBean;
import com.cn.pririlin.volley.toolbox.YStringRequest;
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
 * 用V4包的Fragment
 */
@SuppressLint("NewApi")
public class YFragmentV4 extends Fragment {
    //公用容器
    private SwineApplication swineApplication;
    /**
     * Public so a subclass can assign its list; while it is null the refresh-complete calls do
     * nothing.
     */
    public PullToRefreshListView mPullRefreshListView;
    private ProgressBar mProgressBar;
    private YProgressDialog mProgressDialog;
    /**
     * Set by each loadData2StringRequest call; the request built then keeps that listener, so a
     * later call does not take over an earlier pending response.
     */
    private ParseResponseListener parseResponseListener;
    /**
     * Holds only the most recently built request, and cancelRequest cancels only this one; an
     * earlier request stays queued once a newer call replaces the field.
     */
    public YStringRequest stringRequest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every helper that uses swineApplication depends on this assignment, so none of them may
        // run before onCreate.
        swineApplication = (SwineApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * 取消网络请求
     */
    public void cancelRequest() {
        if (stringRequest != null) {
            cancelSomeRequests(stringRequest);
        }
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
        try {
            // Uses the application context; any exception, for example getActivity() returning
            // null after detach, is swallowed and the toast is skipped.
            YToast.getInstance(getActivity().getApplication()).showToast(msg);
        } catch (Exception e) {

        }
    }

    /**
     * 初始化progressDialog
     */
    protected void initProgressDialog() {
        // Needs the host activity as the dialog's context, so this must run while the fragment is
        // attached.
        mProgressDialog = YProgressDialog.createDialog(getActivity());
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only the pending request is cancelled; the fragment and its activity stay as
                // they are.
                cancelRequest();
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
            // cancels the latest request.
            mProgressDialog.cancel();
        }
    }

    /**
     * 结束progressDialog
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            // dismiss() does not fire the cancel listener, so the request is left alone; both
            // request callbacks use this method.
            mProgressDialog.dismiss();
        }
    }

    protected void initProgressBar(View v) {
        // Searches the given root view, usually the one inflated for this fragment, for a
        // ProgressBar with id mProgressBar; if none is found the field stays null and show and
        // hide do nothing.
        mProgressBar = (ProgressBar) v.findViewById(R.id.mProgressBar);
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

    public void onRefreshLViewComplete() {
        if (mPullRefreshListView != null) {
            // Mode is set to BOTH after each completed refresh, so any other mode set elsewhere is
            // replaced once a refresh ends.
            mPullRefreshListView.onRefreshComplete();
            // 设置listView刷新模式：既可以下来时刷新同时可以上拉加载 Mode.BOTH
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 没有更多数据时结束刷新
     */
    public class GetNoMoreDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // Nothing runs in the background; the empty result only moves onRefreshLViewComplete
            // into onPostExecute on the main thread.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // Ends the refresh even when no request was made, because the list is told to complete
            // directly.
            onRefreshLViewComplete();

            super.onPostExecute(result);
        }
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
    public void loadData2StringRequest(String url, boolean ifShouldCache, Map<String,
            String> map, ParseResponseListener parseResponseListener) {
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
    public void loadData2StringRequest(String url,
                                       boolean ifShouldCache,
                                       Map<String, String> map,
                                       boolean ifShowToast, ParseResponseListener parseResponseListener) {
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
        // A null listener is allowed; the success callback then only resets the dialog, the bar
        // and the refresh list.
        final ParseResponseListener parseResponseListener = this.parseResponseListener;
        stringRequest = new YStringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The UI is reset before the listener runs, so a listener that starts a
                        // new request and shows the dialog keeps it shown; a listener exception
                        // still leaves the UI reset.
                        dismissProgressDialog();
                        hideProgressBar();
                        onRefreshLViewComplete();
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                hideProgressBar();
                onRefreshLViewComplete();
                // Starts empty: NetworkError gets its own text, the other listed types share one
                // text, and any unlisted VolleyError type gives an empty toast.
                String errorMsg = "";
                if (error instanceof NetworkError) {
                    errorMsg = "没有网络";
                } else if (error instanceof ClientError) {
                    errorMsg = "网络不给力";
                } else if (error instanceof ServerError) {
                    errorMsg = "网络不给力";
                } else if (error instanceof AuthFailureError) {
                    errorMsg = "网络不给力";
                } else if (error instanceof ParseError) {
                    errorMsg = "网络不给力";
                } else if (error instanceof NoConnectionError) {
                    errorMsg = "网络不给力";
                } else if (error instanceof TimeoutError) {
                    errorMsg = "网络不给力";
                }
                if (ifShowToast) {
                    showMsgToast("" + errorMsg);
                }
                // Hook for subclasses, called after the UI reset and any toast.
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

    public void responseError() {

    }

    /**
     * 验证YBaseBean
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
            if (yBaseBean.getData() != null) {
                // Data is passed on only when present, so a bean with a prompt but null data just
                // shows the prompt.
                processResponseData(yBaseBean.getData());
            }
        }
    }

    /**
     * 验证response
     */
    public void parseResponseValidate(String response) {
        try {
            // Malformed JSON throws JSONException, caught below, so nothing is shown and
            // processResponseData is not called.
            JSONObject mJsonObject = new JSONObject(response);
            String exception = mJsonObject.optString("exception");
            // optString gives an empty string for a missing key. For example {"exception":"x"}
            // toasts x only, while {"prompt":"y"} toasts y and passes the whole object on.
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
     * 将数据进行处理得到有用信息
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

}
