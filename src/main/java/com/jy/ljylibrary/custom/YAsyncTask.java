/*
 * Base AsyncTask that shows an optional ProgressBar and ProgressDialog before it runs and hides
 * them when it finishes or is cancelled. Subclasses override doInBackground, which returns null
 * here. Network error callbacks post a YContants code to mHandler. handleMessage then cancels the
 * task, hides the bar and shows a matching toast through the context in wr.
 */
package com.jy.ljylibrary.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.jy.ljylibrary.R;
import com.jy.ljylibrary.YContants;
import com.jy.ljylibrary.listener.YNetworkExceptionListener;

import java.lang.ref.WeakReference;

/**
 * 网络异常时通过mHandler取消任务、隐藏进度条并提示
 */
public class YAsyncTask<T> extends AsyncTask<String, Integer, T> implements YNetworkExceptionListener, Handler.Callback {

    protected String[] propertyName;
    protected Object[] propertyValue;
    protected ProgressBar mProgressBar;
    protected ProgressDialog mProgressDialog;

    /**
     * The Handler binds to the Looper of the thread that constructs the task, so the task must be
     * built on a Looper thread, normally the UI thread.
     */
    public Handler mHandler = new Handler(this);

    /**
     * This class never assigns wr. It must be set before an error message arrives; once its context
     * is gone, handleMessage shows no toast.
     */
    protected WeakReference<Context> wr;

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so both indicators appear before the work
        // starts.
        showProgressBar();
        showProgressDialog();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected T doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        hideProgressBar();
        hideProgressDialog();
    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets this call instead of onPostExecute, so after handleMessage
        // cancels, the dialog is dismissed here.
        super.onCancelled();
        hideProgressBar();
        hideProgressDialog();
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    public void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void connectionTimeOut() {
        // Posting the code through mHandler makes handleMessage run on the Handler's thread,
        // whatever thread reports the error.
        mHandler.sendEmptyMessage(YContants.CONNECTION_TIMEOUT);
    }

    @Override
    public void JSONException() {
        mHandler.sendEmptyMessage(YContants.JSON_EXCEPTION);
    }

    @Override
    public void otherException() {
        mHandler.sendEmptyMessage(YContants.OTHER_EXCEPTION);
    }

    @Override
    public void connectException() {
        mHandler.sendEmptyMessage(YContants.CONNECTION_EXCEPTION);
    }

    @Override
    public void xmlPullParserException() {
        mHandler.sendEmptyMessage(YContants.XMLPULL_PARSER_EXCEPTION);
    }

    @Override
    public void unknownHostException() {
        mHandler.sendEmptyMessage(YContants.UNKNOWN_HOST_EXCEPTION);
    }

    @Override
    public boolean handleMessage(Message message) {

        // cancel(true) interrupts the worker if it is still running and sends completion to
        // onCancelled instead of onPostExecute.
        this.cancel(true);

        hideProgressBar();

        // Once the context is gone, the task is still cancelled and the bar hidden, but no toast
        // is shown. A what value outside the six codes matches no case and also shows nothing.
        if (wr.get() == null) return false;
        switch (message.what) {
            case YContants.CONNECTION_TIMEOUT:
                showToast(wr.get().getString(R.string.jyLibrary_toast_Connection_TimeOut));
                break;
            case YContants.JSON_EXCEPTION:
                showToast(wr.get().getString(R.string.jyLibrary_toast_Json_Exception));
                break;
            case YContants.OTHER_EXCEPTION:
                showToast(wr.get().getString(R.string.jyLibrary_toast_Other_Exception));
                break;
            case YContants.CONNECTION_EXCEPTION:
                showToast(wr.get().getString(R.string.jyLibrary_toast_connect_Exception));
                break;
            case YContants.XMLPULL_PARSER_EXCEPTION:
                showToast(wr.get().getString(R.string.jyLibrary_toast_xmlPullParser_Exception));
                break;
            case YContants.UNKNOWN_HOST_EXCEPTION:
                showToast(wr.get().getString(R.string.jyLibrary_toast_unknownHost_Exception));
                break;
        }
        // Returning false tells the Handler the message was not consumed, so it also calls its own
        // handleMessage, which does nothing by default.
        return false;
    }

    public void showToast(String value) {

        // Any exception from YToast is swallowed, so reporting an error cannot crash the caller.
        try {
            YToast.getInstance(wr.get()).showToast(value);
        } catch (Exception ex) {

        }

    }
}
