/*
 * A detail screen that shows either a news article with its comment thread or a video entry,
 * chosen by the "type" extra. News articles set their header from intent extras and load comments
 * at once. Other types first fetch the video record, then build the player, the share button and
 * the same comment list. Comment posting, replying, liking and deleting each send one request and
 * update dataList, the adapter and commentCount in place. The final count is handed back to the
 * caller on exit. Reply state (parentid, toUserID) is set by tapping a comment and cleared when
 * the soft keyboard closes.
 */
package com.cn.pririlin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.CommentBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.mmVedioPlayer.SuperVideoPlayer;
import com.jy.ljylibrary.custom.mmVedioPlayer.model.Video;
import com.jy.ljylibrary.custom.mmVedioPlayer.model.VideoUrl;
import com.jy.ljylibrary.custom.mmVedioPlayer.util.DensityUtil;
import com.jy.ljylibrary.custom.mmVedioPlayer.view.MediaController;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详细页面
 */
public class CardActivity extends YActivity {

    /**
     * Compared against "news" to pick the article branch in initUI; any other value, including
     * null, takes the video branch.
     */
    private String type;
    private int articleID;
    private LinearLayout layCard;
    private EditText sendET;
    private TextView commentCountTV;
    /**
     * Recipient of a new comment: starts as the "to_uid" extra, is replaced by a comment's author
     * when replying, and is reset to the extra when the keyboard hides.
     */
    private int toUserID;
    /**
     * Id of the comment being replied to; the empty string is sent as-is for a top-level comment.
     */
    private String parentid = "";
    private int screenHeight = 0;
    /**
     * A bottom-edge jump larger than this, a third of the screen height, is read as the soft
     * keyboard closing; with a 1920 px screen it is 640.
     */
    private int keyHeight = 0;
    /**
     * True when the next list response should replace dataList; false when it should be appended.
     */
    private boolean ifHeaderRefresh = true;
    private YCommonAdapter<CommentBean> yCommonAdapter;
    private int commentCount;
    private List<CommentBean> dataList;
    /**
     * Row index of the last tapped like button, read later by the asynchronous like response to
     * find which comment to bump.
     */
    private int clickPosition = 0;
    /**
     * Page size sent to the server and also the divisor used to work out maxPage.
     */
    private int row = 10;
    private int nextPage = 1;   //下一页页码
    private int maxPage = 1;    //最大页码
    private FrameLayout layPlayer;
    private SuperVideoPlayer mSuperVideoPlayer;
    private NetworkImageView networkImageView;
    private View mPlayBtnView;
    /**
     * The "data" object of the video response, used by the player, the title and sharing; it stays
     * null on the news branch.
     */
    private JSONObject vedioObject;
    private ImageView imgShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        addActivity();
        // Intent extras are read before initUI, since initUI branches on type and the comment
        // calls use articleID and toUserID.
        type = getIntent().getStringExtra("type");
        articleID = getIntent().getIntExtra("id", 0);
        toUserID = getIntent().getIntExtra("to_uid", 0);
        commentCount = getIntent().getIntExtra("commentCount", 0);
        // The keyboard threshold comes from the default display height at creation and is not
        // updated when the screen rotates.
        screenHeight = this.getWindowManager().getDefaultDisplay()
                .getHeight();// 获取屏幕高度
        keyHeight = screenHeight / 3;
        dataList = new ArrayList<>();
        //3.定义控件
        initUI();
        //0.初始化ProgressBar
        initProgressBar();

    }

    @Override
    protected void initUI() {
        super.initUI();
        TextView articleTitleTV = (TextView) findViewById(R.id.articleContent_title);
        TextView dateTV = (TextView) findViewById(R.id.articleContent_date);
        commentCountTV = (TextView) findViewById(R.id.card_commentCount);
        layPlayer = (FrameLayout) findViewById(R.id.lay_player);
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item);
        mPlayBtnView = findViewById(R.id.play_btn);
        networkImageView = (NetworkImageView) findViewById(R.id.play_bg);
        // News pages have everything they need in the intent, so the list is built and loaded
        // straight away. The video branch hides the article header and waits for getvedioInfo,
        // which builds the list only after the server answers.
        if ("news".equals(type)) {
            articleTitleTV.setText(getIntent().getStringExtra("title"));
            dateTV.setText(getIntent().getStringExtra("updateTime"));
            setTitle(getString(R.string.card_title));
            setCommentCountView(commentCount);
            // showComment must run before getCommentList, because the response handler calls into
            // yCommonAdapter, which showComment creates.
            showComment();
            getCommentList(1);
        } else {
            articleTitleTV.setVisibility(View.GONE);
            dateTV.setVisibility(View.GONE);
            commentCountTV.setVisibility(View.GONE);
            getvedioInfo();
        }
    }

    //显示评论列表
    private void showComment() {
        layCard = (LinearLayout) findViewById(R.id.lay_card);
        layCard.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // 软键盘收起时恢复为普通评论
                if (oldBottom != 0 && bottom != 0 &&
                        (bottom - oldBottom > keyHeight)) {
                    // A growth of the bottom edge by more than keyHeight, e.g. from 1100 to 1800
                    // with keyHeight 640, means the keyboard closed. Any pending reply is then
                    // dropped and the next send goes to the original recipient as a top-level
                    // comment.
                    parentid = "";
                    toUserID = getIntent().getIntExtra("to_uid", 0);
                    sendET.setHint(R.string.card_input_hint);
                }
            }
        });

        // The send button is routed to this activity's onClick, which validates the text and posts
        // it.
        sendET = (EditText) findViewById(R.id.sendET);
        Button sendBtn = (Button) findViewById(R.id.send);
        sendBtn.setOnClickListener(this);

        //获取下拉刷新 ListView
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pull-down always reloads page 1 and replaces the list; pull-up appends nextPage until it
        // passes maxPage.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // The flag is set before the request so processResponseData knows to replace the
                // list and reset paging.
                ifHeaderRefresh = true;
                getCommentList(1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多

                ifHeaderRefresh = false;
                // With 23 comments and row 10, maxPage is 3. After the first load nextPage is 2,
                // so pages 2 and 3 load, then nextPage is 4 and the no-more-data branch runs.
                if (nextPage <= maxPage) {
                    getCommentList(nextPage);
                } else {
                    // Only ends the pull-up spinner state through GetNoMoreDataTask; no request is
                    // sent.
                    new GetNoMoreDataTask().execute();

                    showMsgToast(getString(R.string.noMoreData));
                }
            }
        });

        //为listView设置Adapter,使用简单封装后的Adapter
        mPullRefreshListView.setAdapter(
                yCommonAdapter = new YCommonAdapter<CommentBean>(getApplicationContext(), dataList, R.layout.lv_item_card) {
                    // Binds one comment row and wires its taps to open the author's profile, like
                    // it, delete it or reply to it; position and item are captured per bind.
                    @Override
                    public void convert(YViewHolder helper, final CommentBean item, final int position) {
                        TextView tvName = (TextView) helper.getConvertView().findViewById(R.id.card_lv_item_name);
                        if (item.getIsReply() == 1) {
                            // Names are HTML-escaped before being wrapped in font tags, so
                            // characters such as "<" in a user name show literally and don't break
                            // the markup.
                            tvName.setText(Html.fromHtml("<font color=#146eb2>" + TextUtils.htmlEncode(item.getName()) + "</font> " +
                                    "<font color=#000000>回复:</font>" +
                                    "<font color=#146eb2>" + TextUtils.htmlEncode(item.getFromName()) + "</font>"));
                        } else {
                            tvName.setText(Html.fromHtml("<font color=#146eb2>" + TextUtils.htmlEncode(item.getName()) + "</font>"));
                        }

                        helper.setText(R.id.card_lv_item_time, item.getTime());
                        helper.setText(R.id.card_lv_item_likes, item.getLikes() + "");
                        helper.setText(R.id.card_lv_item_content, item.getContent());
                        helper.setImageByUrl(R.id.card_lv_item_avatar, item.getAvatar(), getImageLoader(), R.drawable.user_default_icon);
                        tvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(CardActivity.this, MyCenterActivity.class);
                                intent.putExtra("uid", item.getUserId());
                                startActivity(intent);
                            }
                        });

                        helper.getConvertView().findViewById(R.id.card_lv_item_avatar).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(CardActivity.this, MyCenterActivity.class);
                                intent.putExtra("uid", item.getUserId());
                                startActivity(intent);
                            }
                        });

                        helper.getConvertView().findViewById(R.id.card_lv_item_likes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickPosition = position;
                                commentLike(item.getId());
                            }
                        });

                        TextView tvDel = (TextView) helper.getConvertView().findViewById(R.id.tv_del);
                        // The delete link shows only when the stored user id string equals the
                        // comment author's id turned into a string.
                        if (SharedPreferencesUtil.getInstance(CardActivity.this).getUserid().equals(item.getUserId() + "")) {
                            tvDel.setVisibility(View.VISIBLE);
                        } else {
                            tvDel.setVisibility(View.GONE);
                        }

                        tvDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commentkDel(item);
                            }
                        });

                        helper.getConvertView().findViewById(R.id.card_lv_item_content).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the text turns the next send into a reply: parentid and
                                // toUserID point at this comment and its author until the
                                // keyboard-close listener resets them.
                                parentid = item.getId() + "";
                                toUserID = item.getUserId();
                                sendET.setHint("回复:" + item.getName());
                                sendET.setFocusable(true);
                                sendET.requestFocus();
                                // The keyboard is shown only when the window's soft input mode is
                                // non-zero, that is not fully unspecified.
                                if (getWindow().getAttributes().softInputMode != 0) {
                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(sendET, 0);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Send posts only when validate passes; the back view returns the count and closes the
        // screen.
        if (v.getId() == R.id.send) {
            if (validate()) {
                reportComment();
            }
        } else if (v.getId() == R.id.back) {
            backResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also runs backResult so the caller gets the updated comment count; the key event
        // still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    //删除评论
    private void commentkDel(final CommentBean item) {
        // On a response with no exception and data.status 1, the item is removed by object from
        // dataList and the shown count drops by one. Any other status only shows the prompt, if
        // any.
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId() + "");
        loadData2StringRequest("http://www.swine-app.example/App/comment/do_del_comments", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    //数据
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
                                // The list is changed locally and no refetch is made, so the
                                // paging counters stay as they were.
                                dataList.remove(item);
                                yCommonAdapter.notifyDataSetChanged();
                                commentCount = commentCount - 1;
                                setCommentCountView(commentCount);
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
     * Rejects only empty text (per YValidateUtil) and shows a toast; otherwise the text is sent
     * unchanged.
     */
    private boolean validate() {
        boolean flag = true;

        if (YValidateUtil.isEmptyString(sendET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_commentContent_isEmpty));
        }

        return flag;
    }

    /**
     * The result code is RESULT_CANCELED even on a normal exit; the caller gets the up-to-date
     * count in the "commentCount" extra.
     */
    private void backResult() {
        Intent data = new Intent();
        data.putExtra("commentCount", commentCount);
        // 设置结果，并进行传送
        this.setResult(RESULT_CANCELED, data);
        // Pending requests are cancelled before the activity is removed, so their responses don't
        // touch views that are being torn down.
        cancelRequest();
        removeActivity();
    }

    /**
     * Fills the count into the formatted string resource; used at start and after every add or
     * delete.
     */
    private void setCommentCountView(int commentCount) {
        commentCountTV.setText(String.format(getString(R.string.card_commentCount), commentCount));
    }

    //获取评论列表
    private void getCommentList(int page) {
        // Page numbers start at 1; whether the results replace or extend the list is decided by
        // ifHeaderRefresh, not by the page value.
        Map<String, String> map = new HashMap<>();
        map.put("id", articleID + "");
        map.put("row", row + "");   //评论行数限制，不要太多
        map.put("page", page + "");

        loadData2StringRequest("http://www.swine-app.example/App/comment/index", false, map,
                new ParseResponseListener() {

                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        // The raw response is passed to the inherited parseResponseValidate;
                        // processResponseData below casts what it is given to JSONObject.
                        parseResponseValidate(response);
                    }

                });

    }

    /**
     * Expects the parsed list response: a "data" array of comments and a "count" total. With no
     * "data" array nothing changes, not even the paging counters.
     */
    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);

        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        if (dataJsonArray != null) {

            int total = ((JSONObject) t).optInt("count");
            // Ceiling division: 23 comments at 10 per page gives 2 with remainder 3, so maxPage
            // becomes 3; a count of 0 gives maxPage 0.
            maxPage = total / row;  //最大页码
            if (total % row > 0) {
                maxPage++;
            }

            List<CommentBean> tmpList = new ArrayList<>();

            //更新表数据
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);

                CommentBean tmpBean = new CommentBean();
                tmpBean.setId(itemDataJsonObject.optInt("id"));
                tmpBean.setUserId(itemDataJsonObject.optInt("uid"));
                tmpBean.setContent(itemDataJsonObject.optString("content"));
                tmpBean.setLikes(itemDataJsonObject.optInt("likes"));
                tmpBean.setTime(itemDataJsonObject.optString("time"));
                tmpBean.setAvatar(itemDataJsonObject.optString("avatar"));
                tmpBean.setName(itemDataJsonObject.optString("name"));
                tmpBean.setIsReply(itemDataJsonObject.optInt("is_reply"));
                tmpBean.setFromAvatar(itemDataJsonObject.optString("from_avatar"));
                tmpBean.setFromName(itemDataJsonObject.optString("from_name"));
                tmpList.add(tmpBean);
            }

            if (ifHeaderRefresh) {// 下拉刷新
                // A header refresh puts the new page in place of the old list and sets nextPage to
                // 2, because page 1 has just been loaded.
                dataList = tmpList;
                nextPage = 2;
            } else { //上拉加载更多
                dataList.addAll(tmpList);
                // Load-more assumes the page just fetched was nextPage, so advancing by one keeps
                // the counter in step with what has been appended.
                nextPage++;
            }
            // The adapter is handed the list each time because a header refresh puts a new list
            // object into dataList.
            yCommonAdapter.dataChange(dataList);
        }

    }

    //发表评论
    private void reportComment() {
        // Sends post_id, to_uid, parentid and the text; an empty parentid marks a top-level
        // comment, otherwise it is a reply.
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("post_id", articleID + "");
        map.put("to_uid", toUserID + "");
        map.put("parentid", parentid);
        map.put("content", sendET.getText().toString());

        loadData2StringRequest("http://www.swine-app.example/App/comment/do_comment", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    //判断是否登录
                    String isLogin = mJsonObject.optString("isLogin");
                    //数据
                    JSONObject dataJsonObject = mJsonObject.optJSONObject("data");

                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }

                        // An isLogin of "0" clears the stored login flag; the prompt shown above
                        // is the only message to the user.
                        if ("0".equals(isLogin)) {
                            SharedPreferencesUtil.getInstance(CardActivity.this).setLoginSate(false);
                        }

                        if (dataJsonObject != null) {
                            int status = dataJsonObject.optInt("status");
                            // After status 1 the count goes up by one and the box is cleared;
                            // parentid and toUserID keep their values until the keyboard-close
                            // listener runs.
                            if (1 == status) {
                                commentCount = commentCount + 1;
                                setCommentCountView(commentCount);
                                sendET.setText("");
                                // The list is set to pull-from-start mode and put into its
                                // refreshing state, so the new comment is picked up through the
                                // header reload path.
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mPullRefreshListView.setRefreshing(false);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    //评论点赞
    private void commentLike(int id) {
        // The comment id is sent, and the index of the row that was tapped is taken from
        // clickPosition when the response arrives.
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        loadData2StringRequest("http://www.swine-app.example/App/comment/do_comment_like", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    //数据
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
                                // After status 1 the like count goes up by one on the local copy
                                // only; no refetch is made.
                                dataList.get(clickPosition).setLikes(dataList.get(clickPosition).getLikes() + 1);
                                yCommonAdapter.dataChange(dataList);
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
     * Android calls this, rather than recreating the activity, only when the activity declares
     * that it handles orientation changes itself. Landscape makes the window full screen, sizes
     * the player to the whole screen in pixels and hides the title bar; portrait undoes all three.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //这个事件是重点，当重力感应返回横屏时，激活当前Activity的是这些代码
        if (mSuperVideoPlayer != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //切屏到横屏事件 用于处理切全屏且隐藏其他控件
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();//重新绘制
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;
                findViewById(R.id.lay_title).setVisibility(View.GONE);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//有导航栏时 全屏代码
                float width = DensityUtil.getWidthInPx(this);
                // In portrait the player goes back to full width and a fixed 210 dp height.
                float height = DensityUtil.dip2px(this, 210.f);
                mSuperVideoPlayer.getLayoutParams().height = (int) height;
                mSuperVideoPlayer.getLayoutParams().width = (int) width;

                findViewById(R.id.lay_title).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化视频对象
     */
    private void getvedioInfo() {
        // Loads the video record for articleID; comments for this branch are loaded only after it
        // succeeds.
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("id", articleID + "");

        loadData2StringRequest("http://www.swine-app.example/App/article/view", false, map,
                new ParseResponseListener() {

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
                                // getJSONObject throws when "data" is missing, and the catch then
                                // skips all the UI setup, so neither the player nor the comments
                                // appear.
                                vedioObject = mJsonObject.getJSONObject("data");
                                // The list and adapter are built before showMedio, because
                                // showMedio ends by requesting page 1 of the comments.
                                showComment();
                                showMedio();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 显示视频
     */
    private void showMedio() {
        // A missing title or thumb field throws before the player, share button and comment load
        // are set up, so all of them are skipped together.
        try {
            //赋值UI
            setTitle(vedioObject.getString("title"));
            layPlayer.setVisibility(View.VISIBLE);
            //显示分享按钮
            imgShare = (ImageView) findViewById(R.id.btn_share);
            imgShare.setVisibility(View.VISIBLE);
            imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //显示分享
                    showShare();
                }
            });

            networkImageView.setImageUrl(vedioObject.getString("thumb"), getImageLoader());

            // 设置视频的监听回调
            mSuperVideoPlayer.setVideoPlayCallback(new SuperVideoPlayer.VideoPlayCallbackImpl() {
                @Override
                public void onCloseVideo() {
                    // Closing stops playback, shows the play-button overlay again and, if
                    // landscape had been forced, goes back to portrait and the shrunk controller.
                    mSuperVideoPlayer.stopPlay();
                    mPlayBtnView.setVisibility(View.VISIBLE);
                    mSuperVideoPlayer.setVisibility(View.GONE);
                    //单击了停止按钮  如果当前是全屏转为竖屏
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        //切换竖屏代码
                        CardActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
                    }
                }

                // Toggles between forced landscape with an expanded controller and forced portrait
                // with a shrunk one; the view resizing itself happens in onConfigurationChanged.
                @Override
                public void onSwitchPageType() {
                    //切换横竖屏代码
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        //切换竖屏代码
                        CardActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
                    } else { //切换横屏代码
                        CardActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
                    }
                }

                @Override
                public void onPlayFinish() {
                }
            });
            mPlayBtnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        mPlayBtnView.setVisibility(View.GONE);
                        mSuperVideoPlayer.setVisibility(View.VISIBLE);
                        Video video = new Video();
                        VideoUrl videoUrl_hd = new VideoUrl();
                        // The player is given a single-entry list holding one URL with a fixed
                        // format label; the URL is read when play is tapped, not when the page
                        // loads.
                        videoUrl_hd.setFormatName("720P");//这里组装播放地址，这里只有一条数据
                        videoUrl_hd.setFormatUrl(vedioObject.getString("post_video_url"));
                        ArrayList<VideoUrl> arrayList_hd = new ArrayList<VideoUrl>();
                        arrayList_hd.add(videoUrl_hd);
                        video.setVideoName("爱猪宝");//设置title
                        video.setVideoUrl(arrayList_hd);//组装播放地址

                        ArrayList<Video> videoArrayList = new ArrayList<Video>();//播放实体集合
                        videoArrayList.add(video);

                        // The play button swaps the thumbnail overlay for the player before the
                        // video list is loaded into it.
                        mSuperVideoPlayer.loadMultipleVideo(videoArrayList);//加载多个视频地址
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Starts the first comment load for the video branch; ifHeaderRefresh is still true
            // from its initial value, so the result replaces the list.
            getCommentList(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-key share dialog from the video record's title, share link and description. A
     * missing field throws JSONException and the dialog is never shown.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        try {
            // The share link from the record is used as the title link, the page URL with a suffix
            // added and the site URL.
            oks.setTitle(vedioObject.getString("title"));
            // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
            oks.setTitleUrl(vedioObject.getString("share"));
            // text是分享文本，所有平台都需要这个字段
            oks.setText(vedioObject.getString("description"));
            // url在微信、微博，Facebook等平台中使用
            oks.setImageUrl("http://www.swine-app.example/tpl/default/Public/images/share_logo.png");
            oks.setUrl(vedioObject.getString("share") + "/#mp.weixin.qq.com");
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(vedioObject.getString("share"));

            // 启动分享GUI
            oks.show(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is found in initUI on both branches, so it is closed here even when the page
        // was a news article.
        mSuperVideoPlayer.close();
    }

}
