/*
 * Shows one topic post with its images and a paged list of comments, and lets the user like the
 * post, like or delete comments, share, and comment or reply. onCreate reads the post id from the
 * intent, builds the header and list in initUI and calls loadData. Every server call goes through
 * loadData2StringRequest with a listener that toasts the exception field, or else toasts any
 * prompt and acts on data. processResponseData turns each page into aBean, imgs and dataList, and
 * refreshUI copies aBean into the header. The paging fields and the reply target (parentid,
 * toUserID) are shared by the list callbacks, the layout listener and the request builders.
 */
package com.cn.pririlin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.CommentBean;
import com.cn.pririlin.bean.TopicStickBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.custom.YGridView;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickActivity extends YActivity {
    /**
     * True when the next response should replace the comment list (pull-down or first load), false
     * when it should be appended (pull-up).
     */
    private boolean ifHeaderRefresh = true;
    /**
     * row is the page size sent to the server; nextPage is the page loadData requests; maxPage is
     * derived from comments_total; toUserID is the reply target sent as to_uid.
     */
    private int row = 10, nextPage = 1, maxPage = 1, toUserID = 0;
    /**
     * Empty for a top-level comment; holds the tapped comment's id while replying, and is sent as
     * parentid by reportComment.
     */
    private String parentid = "";
    private List<CommentBean> dataList = new ArrayList<CommentBean>();
    private LinearLayout layHeaderView;
    private YCommonAdapter commentAdapter;
    private YNetworkImageView userThumb;
    private TextView userName, commentTime, content;
    private TextView mTvShare, mTvSuper, mTvComment;
    /**
     * Rebuilt from every parsed page; its id is the pid used by the like and comment requests.
     */
    private TopicStickBean aBean = new TopicStickBean();
    /**
     * Relative image paths of the post, shared by the grid adapter, the gallery intent and
     * share(); it is always an ArrayList here, so the Serializable cast in the grid click holds.
     */
    private List<String> imgs = new ArrayList<String>();
    private EditText sendET;
    private LinearLayout layComment;
    private int screenHeight = 0;
    /**
     * Height change, in pixels, that the layout listener treats as the soft keyboard closing.
     */
    private int keyHeight = 0;
    private Display display;
    /**
     * imgWidth is the side of one grid cell, and id is the post id from the intent, sent by
     * loadData.
     */
    private int imgWidth, gridViewHeight, id;
    private String topicImg, topicUrl, topicName;
    private YCommonAdapter gridviewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink and grow with the keyboard, which moves
        // lay_comment's bottom edge and drives the layout listener in initUI; STATE_HIDDEN keeps
        // the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_stick);
        addActivity();
        id = this.getIntent().getIntExtra("id", 0);
        topicImg = this.getIntent().getStringExtra("topicImg");
        topicName = this.getIntent().getStringExtra("topicName");
        initProgressBar();
        initUI();
        loadData();
        display = this.getWindowManager().getDefaultDisplay();
        // Three cells per row with 100 px reserved for spacing. For example, a 1080 px wide
        // display gives (1080 - 100) / 3 = 326 px cells, and keyHeight becomes 1080 / 3 = 360 px.
        imgWidth = (display.getWidth() - 100) / 3;
        gridViewHeight = imgWidth * 2 + 40;
        keyHeight = display.getWidth() / 3;
    }

    /**
     * Requests page nextPage of row comments for the post. On a response without an exception
     * field, any prompt is toasted and the parsed object is handed to processResponseData;
     * malformed JSON is only printed.
     */
    private void loadData() {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("row", "" + row);
        map.put("page", "" + nextPage);
        map.put("id", String.valueOf(id));
        loadData2StringRequest(Request.Method.POST, "http://www.app-server.example/App/topic/topic_posts", false, map, new ParseResponseListener() {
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
                        processResponseData(mJsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void initUI() {
        super.initUI();
        // The header holds the post itself and is attached to the comment list as a header view at
        // the end of initUI, so it scrolls with the comments.
        layHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_stick_header, null);
        userThumb = (YNetworkImageView) layHeaderView.findViewById(R.id.lv_item_thumb);
        userName = (TextView) layHeaderView.findViewById(R.id.stick_user_name);
        commentTime = (TextView) layHeaderView.findViewById(R.id.stick_user_time);
        content = (TextView) layHeaderView.findViewById(R.id.stick_comtent);
        mTvShare = (TextView) layHeaderView.findViewById(R.id.tv_share);
        mTvSuper = (TextView) layHeaderView.findViewById(R.id.tv_super);
        mTvComment = (TextView) layHeaderView.findViewById(R.id.tv_comment);
        mTvShare.setOnClickListener(this);
        mTvSuper.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        sendET = (EditText) findViewById(R.id.sendET);
        Button sendBtn = (Button) findViewById(R.id.send);
        sendBtn.setOnClickListener(this);

        layComment = (LinearLayout) findViewById(R.id.lay_comment);
        // Uses lay_comment's bottom edge to notice the keyboard closing; with ADJUST_RESIZE,
        // closing it lets the view grow downward.
        layComment.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Either value is 0 on the first layout pass, which is no keyboard change, so that
                // case is skipped.
                if (!(oldBottom == 0 || bottom == 0)) {
                    // For example, with keyHeight 360, a bottom moving from 1200 to 1800 (a gain
                    // of 600) counts as the keyboard closing and clears the reply target.
                    if (bottom - oldBottom > keyHeight) {// 软件盘消失后其他人回复变为评论
                        parentid = "";
                        sendET.setHint(R.string.card_input_hint);
                    }

                }
            }
        });
        YGridView mGridView = (YGridView) layHeaderView.findViewById(R.id.my_gridView);
        // Each cell is imgWidth wide and 20 px shorter than it is wide, and the item is a relative
        // path appended to the upload base URL.
        gridviewAdapter = new YCommonAdapter<String>(this, imgs, R.layout.topic_sticks_grid_item) {
            @Override
            public void convert(YViewHolder helper, String item, int position) {
                ViewGroup.LayoutParams params = helper.getConvertView().findViewById(R.id.grid_stick_img).getLayoutParams();
                params.width = imgWidth;
                params.height = imgWidth - 20;
                helper.setImageByUrl(R.id.grid_stick_img, "http://www.app-server.example/data/upload/" + item, getImageLoader(), 0);
            }

        };
        mGridView.setAdapter(gridviewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
                // Opens the gallery on the tapped image with the full imgs list, so position
                // indexes the same list the grid shows.
                Intent intent = new Intent(StickActivity.this, GalleryUrlActivity.class);
                intent.putExtra("urls", (Serializable) imgs);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Binds one comment row: the name line, time, text, like count and avatar, plus tap
        // handlers for profile, like, delete and reply.
        commentAdapter = new YCommonAdapter<CommentBean>(this, dataList, R.layout.lv_item_stick_comment) {
            @SuppressWarnings("deprecation")
            @Override
            public void convert(YViewHolder helper, final CommentBean item, int position) {
                TextView tvName = (TextView) helper.getConvertView().findViewById(R.id.card_lv_item_name);
                // A reply (is_reply 1) shows "name 回复: fromName". Both names are HTML-escaped
                // before Html.fromHtml, so markup inside a name is shown as text rather than
                // applied.
                if (item.getIsReply()==1) {
                    tvName.setText(Html.fromHtml("<font color=#146eb2>"+TextUtils.htmlEncode(String.valueOf(item.getName()))+"</font>"+" <font color=#000000>回复:</font><font color=#146eb2>"+ TextUtils.htmlEncode(String.valueOf(item.getFromName()))+"</font>"));
                }else {
                    tvName.setText(Html.fromHtml("<font color=#146eb2>"+TextUtils.htmlEncode(String.valueOf(item.getName()))+"</font>"));
                }
                helper.setText(R.id.card_lv_item_time, item.getTime());
                helper.setText(R.id.card_lv_item_content, item.getContent());
                helper.setText(R.id.tv_comment_like, String.valueOf(item.getLikes()));
                helper.setImageByUrl(R.id.card_lv_item_avatar, item.getAvatar(), getImageLoader(), R.drawable.user_default_icon);
                helper.getConvertView().findViewById(R.id.card_lv_item_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StickActivity.this, MyCenterActivity.class);
                        intent.putExtra("uid", item.getUserId());
                        startActivity(intent);
                    }
                });
                helper.getConvertView().findViewById(R.id.card_lv_item_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StickActivity.this, MyCenterActivity.class);
                        intent.putExtra("uid", item.getUserId());
                        startActivity(intent);
                    }
                });
                helper.getConvertView().findViewById(R.id.tv_comment_like).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stickComentLike(item);
                    }
                });
                TextView tvDel = (TextView) helper.getConvertView().findViewById(R.id.tv_del);
                // The delete action is visible only when the stored user id string equals the
                // comment author's id rendered as a string.
                if (SharedPreferencesUtil.getInstance(StickActivity.this).getUserid().equals("" + item.getUserId())) {
                    tvDel.setVisibility(View.VISIBLE);
                } else {
                    tvDel.setVisibility(View.GONE);
                }
                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentkDel(item);
                    }
                });
                helper.getConvertView().findViewById(R.id.card_lv_item_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a comment's text makes it the reply target. reportComment then
                        // sends this comment's id as parentid and its author as to_uid, until the
                        // layout listener clears parentid when the keyboard closes.
                        parentid = String.valueOf(item.getId());
                        toUserID = item.getUserId();
                        sendET.setHint("回复:"+item.getName());
                        sendET.setFocusable(true);
                        sendET.requestFocus();
                        // The keyboard is shown explicitly only when the window has a non-default
                        // soft input mode; onCreate sets one.
                        if (StickActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                            InputMethodManager inputManager = (InputMethodManager) StickActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(sendET, 0);
                        }
                    }
                });
            }
        };
        mPullRefreshListView.setAdapter(commentAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time, then restarts from page 1
                // with ifHeaderRefresh set so the next response replaces the list.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                ifHeaderRefresh = true;
                nextPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next page only while nextPage <= maxPage. For example, with maxPage
                // 3 and nextPage 4, no request is made; GetNoMoreDataTask runs and the
                // no-more-data toast is shown.
                ifHeaderRefresh = false;
                if (nextPage <= maxPage) {
                    loadData();
                } else {
                    new GetNoMoreDataTask().execute();
                    showMsgToast(getString(R.string.noMoreData));
                }
            }
        });
        mPullRefreshListView.getRefreshableView().addHeaderView(layHeaderView);
    }

    /** 评论删除*/
    private void commentkDel(final CommentBean item) {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + item.getId());
        loadData2StringRequest("http://www.app-server.example/App/topic/do_del_comments", false, map, new ParseResponseListener() {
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
                                dataList.remove(item);
                                commentAdapter.notifyDataSetChanged();
                                aBean.setCommentCount(aBean.getCommentCount()-1);
                                mTvComment.setText(String.valueOf(aBean.getCommentCount()));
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
     * Copies the current aBean into the header views; the like and comment labels are later
     * overwritten directly by the like, delete and comment handlers.
     */
    private void refreshUI() {
        userThumb.setImageUrl(aBean.getAvatar(), getImageLoader());
        userName.setText(aBean.getUserName());
        commentTime.setText(aBean.getTime());
        content.setText(aBean.getContent());
        mTvSuper.setText(aBean.getLikesCount() + "");
        mTvComment.setText(aBean.getCommentCount() + "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Empty input never reaches the server; the toast is shown instead.
        case R.id.send:
            if (!YValidateUtil.isEmptyString(sendET.getText().toString())) {
                reportComment();
            } else {
                showMsgToast(getString(R.string.toast_msg_commentContent_isEmpty));
            }
            break;
        case R.id.tv_share:
            share();
            break;
        case R.id.tv_super:
            stickLike();
            break;
        case R.id.tv_comment:
            // Only focuses the input and opens the keyboard; parentid is left unchanged, so a
            // pending reply target still applies.
            sendET.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) sendET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(sendET, 0);
            break;
        default:
            break;
        }
    }
    
    /**
     * The title link and site link are topicUrl from the last loaded response. The image is the
     * post's first picture, or else the topic image passed in the intent.
     */
    private void share(){
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(topicName);// title标题
        oks.setTitleUrl(topicUrl);// titleUrl是标题的网络链接
        oks.setText(aBean.getContent());// text是分享文本
        if (imgs.size()>0) {
            oks.setImageUrl("http://www.app-server.example/data/upload/"+imgs.get(0));
        }else {
            oks.setImageUrl("http://www.app-server.example/data/upload/"+topicImg);
        }
        oks.setUrl(topicUrl+"/#mp.weixin.qq.com");
        
        oks.setSite(getString(R.string.app_name));// site是分享此内容的网站名称
        oks.setSiteUrl(topicUrl);// siteUrl是分享此内容的网站地址
        // 启动分享GUI
        oks.show(this);
    }
    /**
     * Likes the post by aBean's id; on status 1 the label shows the server's likes value. A
     * missing likes field throws and is only printed.
     */
    private void stickLike(){
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", "" + aBean.getId());
        loadData2StringRequest("http://www.app-server.example/App/topic/do_likes_posts", false, map, new ParseResponseListener() {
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
                                mTvSuper.setText(dataJsonObject.getString("likes"));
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
     * On status 1 the comment is removed and appended again with the server's like count, which
     * moves it to the end of dataList before the adapter is refreshed.
     */
    private void stickComentLike(final CommentBean item){
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + item.getId());
        loadData2StringRequest("http://www.app-server.example/App/topic/do_likes_comments", false, map, new ParseResponseListener() {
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
                                dataList.remove(item);
                                item.setLikes(dataJsonObject.getInt("likes"));
                                dataList.add(item);
                                commentAdapter.dataChange(dataList);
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
     * Sends the post id, the reply target and the text; parentid is empty and to_uid is whatever
     * toUserID last held for a top-level comment.
     */
    private void reportComment() {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", "" + aBean.getId());
        map.put("to_uid", ""+toUserID);
        map.put("parentid", parentid);
        map.put("content", sendET.getText().toString());
        loadData2StringRequest("http://www.app-server.example/App/topic/do_comments_posts", false, map, new ParseResponseListener() {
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
                                sendET.setText("");
                                // The count shown is the number of loaded rows plus one; for
                                // example, with 10 rows loaded it shows 11.
                                mTvComment.setText(String.valueOf(dataList.size()+1));
                                // reload the list from the first page
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                // Starts a refresh in pull-from-start mode so the new comment
                                // appears after the list reloads.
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

    @Override
    public <T> void processResponseData(T t) {
        // Expects t to be the JSONObject that loadData's listener passes. A missing topic_url,
        // post field or comment field throws JSONException, and the rest of the update is skipped.
        super.processResponseData(t);
        try {
            topicUrl = ((JSONObject) t).getString("topic_url");
            JSONObject stickObject = ((JSONObject) t).optJSONObject("data");
            JSONArray dataJsonArray = stickObject.optJSONArray("comments_list");
            // Without a comments_list array nothing is updated, not even the header.
            if (dataJsonArray != null) {
                int total = stickObject.optInt("comments_total");
                // maxPage is comments_total divided by row, rounded up. For example, 23 comments
                // with row 10 give 23 / 10 = 2, and the remainder 3 adds one, making maxPage 3.
                maxPage = total / row;
                if (total % row > 0)
                    maxPage += 1;
                List<CommentBean> tmpCommentListBeans = new ArrayList<CommentBean>();
                // The post header is rebuilt from every page, including appended pages, so aBean
                // always reflects the latest response.
                aBean = new TopicStickBean();
                aBean.setId(stickObject.getInt("id"));
                aBean.setAvatar(stickObject.getJSONObject("users").getString("avatar"));
                aBean.setUserName(stickObject.getJSONObject("users").getString("name"));
                aBean.setUserId(stickObject.getJSONObject("users").getInt("id"));
                aBean.setTime(stickObject.getString("time"));
                aBean.setContent(stickObject.getString("content"));
                // likes is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException, which this catch does not handle.
                aBean.setLikesCount(Integer.parseInt(stickObject.getString("likes")));
                aBean.setCommentCount(total);
                // The thumb field is first checked as a string. Only a non-empty value is read as
                // an array, and when it yields no images imgs keeps its earlier contents.
                if (stickObject.getString("thumb").length() > 0) {
                    JSONArray imgArry = stickObject.getJSONArray("thumb");
                    if (imgArry != null && imgArry.length() > 0) {
                        List<String> img = new ArrayList<String>();
                        for (int j = 0; j < imgArry.length(); j++) {
                            img.add(imgArry.getString(j));
                        }
                        imgs = img;
                    }
                }

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                    CommentBean commentBean = new CommentBean();
                    commentBean.setId(itemDataJsonObject.getInt("id"));
                    commentBean.setAvatar(itemDataJsonObject.getString("avatar"));
                    commentBean.setName(itemDataJsonObject.getString("username"));
                    commentBean.setTime(itemDataJsonObject.getString("time"));
                    commentBean.setUserId(itemDataJsonObject.getInt("uid"));
                    commentBean.setContent(itemDataJsonObject.getString("content"));
                    commentBean.setLikes(itemDataJsonObject.getInt("likes"));
                    commentBean.setIsReply(itemDataJsonObject.optInt("is_reply"));
                    commentBean.setFromName(itemDataJsonObject.getString("from_name"));
                    tmpCommentListBeans.add(commentBean);
                }
                // A refresh replaces the list and sets page 2 as the next page; an append grows it
                // and advances nextPage by one. For example, after pages 1 and 2, nextPage is 3.
                if (ifHeaderRefresh) {
                    dataList = tmpCommentListBeans;
                    nextPage = 2;
                } else {
                    dataList.addAll(tmpCommentListBeans);
                    nextPage += 1;
                }

                // Both adapters are handed the current list references, because dataList and imgs
                // may have been reassigned above.
                gridviewAdapter.dataChange(imgs);
                commentAdapter.dataChange(dataList);
                refreshUI();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
