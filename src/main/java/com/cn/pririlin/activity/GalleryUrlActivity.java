/*
 * Shows a swipeable full-screen gallery of remote images in one of two modes, chosen by the
 * "position" extra. With -1 it requests an article by its "id" extra, fills the URL and caption
 * lists from the response's photos and keeps the article object for the comment and share actions.
 * With any other value it pages through the "urls" list passed in and starts at that index. Both
 * paths end in initUI, which must run only after urls is filled because the pager adapter and the
 * "n/total" counter read it.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.onekeyshare.OnekeyShare;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.custom.GalleryWidget.BasePagerAdapter;
import com.jy.ljylibrary.custom.GalleryWidget.GalleryViewPager;
import com.jy.ljylibrary.custom.GalleryWidget.UrlPagerAdapter;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class description: 画廊active
 */
public class GalleryUrlActivity extends YActivity {

    /**
     * Built in initUI from urls; its item-change callback keeps the counter and caption in step
     * with the pager.
     */
    private UrlPagerAdapter pagerAdapter;
    /**
     * -1 selects network mode; any other value is both the start page index and the sign that urls
     * came from the intent.
     */
    private int position;
    /**
     * Article id sent to the server; only read in network mode.
     */
    private int id;
    private GalleryViewPager mViewPager;
    private TextView showNum;
    private TextView tvDes;
    private ImageView imgShare;
    /**
     * Replaced by the intent's list in local mode; in network mode photo URLs are appended here in
     * response order.
     */
    private List<String> urls = new ArrayList<String>();
    /**
     * Captions at the same indexes as urls; only filled in network mode, so it stays empty
     * otherwise.
     */
    private List<String> des = new ArrayList<String>();
    /**
     * The response's "data" object, later read for id, title, date, comment count and share
     * fields; only set in network mode.
     */
    private JSONObject object;
    private Typeface tf;
    private FrameLayout commentLayout;
    private TextView commentCountTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gally);
        addActivity();
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        // position为-1时按id从网络加载图片，否则使用传入的URL数组
        position = getIntent().getIntExtra("position", 0);
        // Network mode defers initUI until the response arrives, so no views are wired before
        // then.
        if (-1 == position) {
            id = getIntent().getIntExtra("id", 0);
            getImgUrls();
        } else {
            urls = getIntent().getStringArrayListExtra("urls");
            initUI();
        }
    }

    /**
     * 获取图片链接及描述
     */
    private void getImgUrls() {
        // The only request parameter is the id, sent as a decimal string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id + "");
        loadData2StringRequest("http://www.farmapp.example/App/article/view",
                false, map, new ParseResponseListener() {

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
                                // A non-empty "exception" has already stopped processing with a
                                // toast; a "prompt" is shown but processing continues.
                                object = mJsonObject.getJSONObject("data");
                                JSONArray array = mJsonObject.getJSONObject("data").getJSONArray("photos");
                                // Because i runs upward from 0, add(i, ...) appends, so urls and
                                // des stay index-aligned with the photos array; e.g. three photos
                                // give indexes 0, 1 and 2 in both lists.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject photoObject = (JSONObject) array.get(i);
                                    urls.add(i, photoObject.getString("url"));
                                    des.add(i, photoObject.getString("alt"));
                                }
                                // A JSONException anywhere above skips this call, so the gallery
                                // is never built for a malformed response.
                                initUI();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initUI() {
        String fontPath = "fonts/sans.otf";
        tf = Typeface.createFromAsset(getAssets(), fontPath);
        pagerAdapter = new UrlPagerAdapter(this, urls, getImageLoader());
        showNum = (TextView) findViewById(R.id.tv_show_tip);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvDes.setTypeface(tf);

        imgShare = (ImageView) findViewById(R.id.btn_share);
        commentLayout = (FrameLayout) findViewById(R.id.comment_llayout);
        commentCountTV = (TextView) findViewById(R.id.comment_count);

        // Sharing needs the article object, so the button is shown only in network mode; the
        // comment entry is made visible here and otherwise keeps its layout visibility.
        if (-1 == position) {
            imgShare.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            imgShare.setVisibility(View.GONE);
        }

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent mIntent = new Intent();
                    mIntent.setClass(GalleryUrlActivity.this, CardActivity.class);
                    mIntent.putExtra("type", "news");
                    // The server's "id" is a string and is parsed to int; a JSONException from any
                    // missing field stops the whole launch.
                    mIntent.putExtra("id", Integer.parseInt(object
                            .getString("id")));
                    mIntent.putExtra("to_uid", "");
                    mIntent.putExtra("title", object.getString("title"));
                    mIntent.putExtra("updateTime", object.getString("date"));
                    mIntent.putExtra("commentCount", object.getInt("comment_count"));
                    startActivity(mIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });

        // Network mode starts on the first photo and shows its caption and the comment count;
        // local mode shows the 1-based index, e.g. position 2 of 5 URLs gives "3/5".
        if (position == -1) {
            showNum.setText("1/" + urls.size());
            tvDes.setText(des.get(0));
            try {
                commentCountTV.setText(object.getString("comment_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else showNum.setText(position + 1 + "/" + urls.size());

        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        pagerAdapter
                .setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
                    @Override
                    public void onItemChange(int currentPosition) {
                        // currentPosition is 0-based, so page 0 of 4 reads "1/4".
                        showNum.setText(currentPosition + 1 + "/" + urls.size());

                        // Captions are updated only in network mode because des is empty
                        // otherwise.
                        if (position == -1) {
                            tvDes.setText(des.get(currentPosition));
                        }
                    }
                });
        mViewPager.setAdapter(pagerAdapter);
        // In network mode the value passed is -1 rather than a page index.
        mViewPager.setCurrentItem(position, true);
    }

    /**
     * 第三方平台分享内容
     */
    private void showShare() {
        // The SDK is initialised on every share before the share panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // Turns off single-sign-on through installed client apps when a platform asks for
        // authorization.
        oks.disableSSOWhenAuthorize();

        // Every field except the fixed logo image comes from the article object; a missing key
        // ends the method before show, so no panel appears.
        try {
            // 标题
            oks.setTitle(object.getString("title"));
            // 标题跳转链接
            oks.setTitleUrl(object.getString("share"));
            // 分享文本
            oks.setText(object.getString("description"));
            // 网络图片url
            oks.setImageUrl("http://www.farmapp.example/tpl/default/Public/images/share_logo.png");
            // 分享链接
            oks.setUrl(object.getString("share") + "/#mp.weixin.qq.com");
            // 网站名称
            oks.setSite(getString(R.string.app_name));
            // 网站地址
            oks.setSiteUrl(object.getString("share"));
            // 启动分享GUI
            oks.show(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
