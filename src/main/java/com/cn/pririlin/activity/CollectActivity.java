/*
 * Shows the signed-in user's saved articles in a swipeable list. The list first comes from the
 * local DAO, keyed by the user id from SharedPreferencesUtil. Only when that cache is empty is it
 * fetched from the server, stored, and handed to the adapter. Tapping a row opens ArticleActivity,
 * and on return the list is reloaded from the DAO. Deleting a row posts a removal request, and
 * only after the server reports success are the local record and the on-screen row removed. The
 * edit label toggles between opening and closing every row, and ifEditor tracks which of those
 * states is current.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.pririlin.R;
import com.cn.pririlin.adapter.CollectLVAdapter;
import com.cn.pririlin.bean.CollectArticleBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.db.CollectArticleBeanDao;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.swipelistview.BaseSwipeListViewListener;
import com.jy.ljylibrary.custom.swipelistview.SwipeListView;
import com.jy.ljylibrary.util.YDisplayMetrics;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: CollectActivity
 * Function: 我的收藏
 */
public class CollectActivity extends YActivity {
    private SwipeListView swipeListView;
    private CollectLVAdapter collectLVAdapter;
    /**
     * Backing list for the adapter; it is replaced on reload and fetch, and onDismiss removes
     * entries from it by position.
     */
    private List<CollectArticleBean> dataList;
    private CollectArticleBeanDao collectArticleBeanDao;
    /**
     * True while every row is swiped open; the editor label click sets it and clicking a row's
     * front view clears it.
     */
    private boolean ifEditor = false;
    private TextView editorTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        addActivity();

        // The DAO and dataList must be ready before initUI, because the adapter is built there
        // with dataList.
        collectArticleBeanDao = new CollectArticleBeanDao(getApplicationContext());
        dataList = collectArticleBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());

        initUI();
        initProgressBar();

        // The network is used only when the cache holds nothing for this user, so a non-empty
        // cache is shown without a refresh.
        if (dataList.size() < 1)
            getCollectList();
    }

    @Override
    protected void initUI() {
        super.initUI();

        collectLVAdapter = new CollectLVAdapter(this, dataList, getImageLoader());
        // The adapter reports only a position; the id is read here so unCollect can send it, and
        // removal from the list waits for the server's answer.
        collectLVAdapter.setOnDeleteItemListener(new CollectLVAdapter.OnDeleteItemListener() {
            @Override
            public void delete(int position) {
                unCollect(position, dataList.get(position).getId());
            }
        });
        swipeListView = (SwipeListView) findViewById(R.id.listView);
        //手势位置的设置
        swipeListView.setSwipeMode(3);
        //设置滑开后前视图保留的偏移量
        swipeListView.setOffsetLeft(YDisplayMetrics.getInstance(this).getWidth() * 2 / 3);
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onMove(int position, float x) {

            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                Log.d("swipe", String.format("onStartOpen %d - action %d", position, action));
            }

            @Override
            public void onStartClose(int position, boolean right) {
                Log.d("swipe", String.format("onStartClose %d", position));
            }

            @Override
            public void onClickFrontView(int position) {
                Log.d("swipe", String.format("onClickFrontView %d", position));
                // Closes open rows and resets edit mode before leaving, so the label matches the
                // list state on return.
                swipeListView.closeOpenedItems();
                ifEditor = false;
                editorTV.setText(getString(R.string.editor));
                Intent mIntent = new Intent();
                mIntent.setClass(CollectActivity.this, ArticleActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                mIntent.putExtra("id", dataList.get(position).getId());
                mIntent.putExtra("ifMagazineArticle", false);
                // Request code 0 is not checked on return; any result triggers the reload in
                // onActivityResult.
                startActivityForResult(mIntent, 0);
            }

            @Override
            public void onClickBackView(int position) {
                Log.d("swipe", String.format("onClickBackView %d", position));
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                //这里删除数据
                for (int position : reverseSortedPositions) {
                    dataList.remove(position);
                }
                collectLVAdapter.notifyDataSetChanged();
            }
        });

        swipeListView.setAdapter(collectLVAdapter);

        editorTV = (TextView) findViewById(R.id.editor);
        LinearLayout editorLLayout = (LinearLayout) findViewById(R.id.editorLL);
        editorLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between opening all rows with a "complete" label and closing them with
                // the "editor" label.
                if (ifEditor) {
                    swipeListView.closeOpenedItems();
                    ifEditor = false;
                    editorTV.setText(getString(R.string.editor));
                } else {
                    swipeListView.openedALLItems();
                    ifEditor = true;
                    editorTV.setText(getString(R.string.complete));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload ignores requestCode and resultCode and re-reads the DAO, so the list reflects
        // whatever was stored while the article was open.
        dataList = collectArticleBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
        collectLVAdapter.dataChange(dataList);
    }

    private void getCollectList() {
        showProgressBar();
        // No parameters are sent; the user is identified only by whatever the request helper
        // attaches.
        loadData2StringRequest("http://www.pigapp.example/App/favorite/index", false, null, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    String isLogin = mJsonObject.optString("isLogin");
                    JSONArray dataJsonArray = mJsonObject.optJSONArray("data");

                    // A non-empty exception message wins, and the prompt, login flag and data are
                    // then ignored.
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        // An isLogin of "0" clears the stored login state, but any data in the
                        // same response is still processed.
                        if ("0".equals(isLogin)) {
                            SharedPreferencesUtil.getInstance(CollectActivity.this).setLoginSate(false);
                        }
                        // A missing data array leaves the list untouched, while an empty array
                        // replaces it with an empty list and saves that.
                        if (dataJsonArray != null) {
                            List<CollectArticleBean> tmpList = new ArrayList<CollectArticleBean>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                                CollectArticleBean cBean = new CollectArticleBean();
                                // The server's "aid" becomes the bean id, which is later used both
                                // to open the article and to delete the favorite.
                                cBean.setId(itemDataJsonObject.optInt("aid"));
                                cBean.setUserId(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
                                cBean.setTitle(itemDataJsonObject.optString("title"));
                                cBean.setDescription(itemDataJsonObject.optString("description"));
                                cBean.setThumb(itemDataJsonObject.optString("thumb"));
                                tmpList.add(cBean);
                            }
                            // The list is saved before it is shown, so a later reload from the DAO
                            // returns the same rows.
                            collectArticleBeanDao.saveData(tmpList);
                            dataList = tmpList;
                            collectLVAdapter.dataChange(dataList);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure the error is only printed, and the list keeps its
                    // previous contents.
                    e.printStackTrace();
                }
            }
        });
    }

    private void unCollect(final int position, final int articleID) {
        showProgressBar();

        Map<String, String> map = new HashMap<String, String>();
        // The article id is sent as its decimal string form in the POST body.
        map.put("id", articleID + "");
        loadData2StringRequest(Request.Method.POST, "http://www.pigapp.example/App/favorite/del_favorite", false, map, new ParseResponseListener() {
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

                            // Only a status of 1 counts as success; any other value leaves both
                            // the cache and the list unchanged. On success the cached record is
                            // deleted here, and the in-memory row is removed through onDismiss
                            // after dismiss.
                            if (status == 1) {
                                collectArticleBeanDao.deleteData(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid(), articleID);
                                swipeListView.dismiss(position);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and the row stays in the list and in
                    // the cache.
                    e.printStackTrace();
                }
            }
        });
    }
}
