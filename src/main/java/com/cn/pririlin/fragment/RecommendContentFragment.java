/*
 * Shows a pull-to-refresh list of articles for one article category, with a banner of slide ads as
 * the list header. When the view is created, and on every pull-down, loadAdData posts the
 * category's tid to the ad endpoint and fills the banner from the slide entries; its response
 * handler then calls loadData(1). Pull-up calls loadData(nextPage) until nextPage passes maxPage.
 * Every article response goes through processResponseData, which builds ArticleListBean rows,
 * recomputes maxPage and either replaces or extends dataList depending on ifHeaderRefresh, which
 * the pull handlers set before each request. The adapter picks one of four row layouts from each
 * item's style, and banner and row clicks open a screen chosen by the item's type string.
 */
package com.cn.pririlin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.MainActivityBak;
import com.cn.pririlin.R;
import com.cn.pririlin.activity.ArticleActivity;
import com.cn.pririlin.activity.CardActivity;
import com.cn.pririlin.activity.GalleryUrlActivity;
import com.cn.pririlin.activity.MyWalletActivity;
import com.cn.pririlin.activity.ProjectActivity;
import com.cn.pririlin.activity.SearchArticleActivity;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.activity.TopicActivity;
import com.cn.pririlin.activity.WebViewActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.AdBean;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.bean.ArticleTypeBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.custom.bannerview.BannerView;
import com.cn.pririlin.listener.RecommendCallback;
import com.cn.pririlin.util.DateUtil;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页面Fragment
 */
public class RecommendContentFragment extends YFragmentV4 implements View.OnClickListener {

    /**
     * Set in onCreate by casting getActivity(), so the host activity has to be a MainActivityBak
     * or that cast throws ClassCastException; processResponseData uses it to refresh user info.
     */
    private MainActivityBak mActivity;
    private YCommonAdapter<ArticleListBean> yCommonAdapter;
    /**
     * Rows the adapter shows. A header refresh replaces it with a new list and a page load appends
     * to it; either way the adapter is handed the current list through dataChange.
     */
    private List<ArticleListBean> dataList;
    /**
     * Inflated once in onCreateView and added to the list as a non-selectable header that holds
     * the banner.
     */
    private LinearLayout headerView;
    private BannerView bannerView;
    private TextView tvShowTime;
    private ImageView search;
    /**
     * Told to startLoad when a pull-down begins and to stopLoad when the list refresh completes;
     * every use is null-checked, so the fragment works without one.
     */
    private RecommendCallback callback;
    private View line;
    /**
     * Holds only the slide ads. It is cleared before each ad response is parsed, and the banner
     * click position indexes straight into it, so it has to match the list passed to
     * setImageResources.
     */
    private ArrayList<AdBean> adBeans = null;
    /**
     * Receives every ad entry whose is_slide is not "1"; entries are appended on each ad response.
     */
    private ArrayList<JSONObject> adArry = null;
    /**
     * True means the next article response replaces the list and sets nextPage to 2; false means
     * it appends and increments nextPage. The flag is read when the response arrives, not when the
     * request is sent.
     */
    private boolean ifHeaderRefresh = true;// 是否刷新Header;
    /**
     * Sent as the "recommended" parameter with every article request; onCreate sets it from the
     * category.
     */
    private int recommended = 0;//是否推荐文章首页显示?（1=显示在首页推荐，0=不显示在首页推荐）
    /**
     * Sent as "tid" to the ad endpoint. With typeID 1 both branches of onCreate give tid 1; with
     * typeID 5 it is 5 and recommended is 0.
     */
    private int tid = 1;
    private ArticleTypeBean articleTypeBean;
    /**
     * Loaded once from assets in onCreate and applied to every row title and to the comment count.
     */
    private Typeface tf;
    /**
     * Compared with each item's "advertisement" field; an item whose field equals it is treated as
     * an ad row.
     */
    public static final String ADVERMENT = "1";
    /**
     * Page size: sent as "row" and used as the divisor when maxPage is derived from the total
     * count.
     */
    private int row = 10;
    /**
     * Page that the next pull-up requests. It is 1 before any load, 2 after a header refresh and
     * is incremented for each appended page.
     */
    private int nextPage = 1;
    /**
     * Starts at 1 and is recomputed from "count" after each article response that carries a data
     * array.
     */
    private int maxPage = 1;

    /**
     * Routes a banner tap by the tapped ad's type string; displayImage is the banner's hook for
     * loading each picture.
     */
    private BannerView.BannerViewListener mBannerViewListener = new BannerView.BannerViewListener() {

        @Override
        public void onImageClick(int position, View view) {
            // The position indexes adBeans. Ad ids are stored as strings and passed through
            // Integer.parseInt, so a non-numeric id throws NumberFormatException here.
            if ("topic".equals(adBeans.get(position).getType())) {
                Intent intent = new Intent(getActivity(), TopicActivity.class);
                intent.putExtra("topicId", Integer.parseInt(adBeans.get(position).getId()));
                startActivity(intent);
            } else if ("topicBroadcast".equals(adBeans.get(position).getType())) {
                Intent intent = new Intent(getActivity(), TopicActivity.class);
                intent.putExtra("topicId", Integer.parseInt(adBeans.get(position).getId()));
                startActivity(intent);
            } else if ("lucky_money".equals(adBeans.get(position).getType())) {
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(intent);
            } else if ("subscribe".equals(adBeans.get(position).getType())) {
                Intent intent = new Intent(getActivity(), SubNumberActivity.class);
                intent.putExtra("uid", Integer.parseInt(adBeans.get(position).getId()));
                startActivity(intent);
            } else if ("news".equals(adBeans.get(position).getType())) {
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), ArticleActivity.class);
                mIntent.putExtra("id", Integer.parseInt(adBeans.get(position).getId()));
                mIntent.putExtra("ifMagazineArticle", false);
                startActivity(mIntent);
            } else if ("ad".equals(adBeans.get(position).getType())) {
                Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                mIntent.putExtra("url", adBeans.get(position).getUrl());
                startActivity(mIntent);
            } else if ("video".equals(adBeans.get(position).getType())) {
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), CardActivity.class);
                mIntent.putExtra("type", "vedio");
                mIntent.putExtra("id", Integer.parseInt(adBeans.get(position).getId()));
                mIntent.putExtra("img", adBeans.get(position).getThumb());
                startActivity(mIntent);
            } else if ("broadcast".equals(adBeans.get(position).getType())) {
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), CardActivity.class);
                mIntent.putExtra("type", "broadcast");
                mIntent.putExtra("id", Integer.parseInt(adBeans.get(position).getId()));
                mIntent.putExtra("img", adBeans.get(position).getThumb());
                startActivity(mIntent);
            } else if ("photo".equals(adBeans.get(position).getType())) {
                Intent mIntent = new Intent(getActivity(), GalleryUrlActivity.class);
                mIntent.putExtra("id", Integer.parseInt(adBeans.get(position).getId()));
                // A position of -1 is passed for gallery launches from both the banner and the
                // list.
                mIntent.putExtra("position", -1);
                startActivity(mIntent);
            } else if ("zt".equals(adBeans.get(position).getType())) {
                Intent mIntent = new Intent(getActivity(), ProjectActivity.class);
                mIntent.putExtra("id", Integer.parseInt(adBeans.get(position).getId()));
                startActivity(mIntent);
            }
        }

        @Override
        public void displayImage(String imageURL, NetworkImageView networkImageView) {
            networkImageView.setDefaultImageResId(R.drawable.ic_default);
            networkImageView.setImageUrl(imageURL, getImageLoader());
        }
    };

    /**
     * The bean travels in the arguments Bundle and onCreate reads it back. A fragment created
     * without this factory has no arguments, and onCreate then fails with a NullPointerException.
     */
    public static RecommendContentFragment newInstance(ArticleTypeBean articleTypeBean) {
        RecommendContentFragment fragment = new RecommendContentFragment();
        Bundle args = new Bundle();
        args.putParcelable("articleTypeBean", articleTypeBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the superclass.
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivityBak) getActivity();
        articleTypeBean = getArguments().getParcelable("articleTypeBean");
        dataList = new ArrayList<>();
        adBeans = new ArrayList<>();
        adArry = new ArrayList<>();
        // Type id 1 is treated as the recommended feed: recommended becomes 1 and tid stays 1. Any
        // other id sets recommended to 0 and uses the id as tid.
        if (articleTypeBean.getTypeID() == 1) {
            recommended = 1;
            tid = 1;
        } else {
            recommended = 0;
            tid = articleTypeBean.getTypeID();
        }
        // Paging restarts at page 1, so a recreated fragment does not carry old page counters.
        nextPage = 1;
        maxPage = 1;
        String fontPath = "fonts/sans.otf";
        tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_recommend_content, container, false);
        tvShowTime = (TextView) v.findViewById(R.id.tv_show_time);
        search = (ImageView) v.findViewById(R.id.search);
        // The banner header is inflated with no parent and is attached to the list later, through
        // addHeaderView.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_ad, null);
        line = headerView.findViewById(R.id.line);
        bannerView = (BannerView) headerView.findViewById(R.id.bannerview);
        // mPullRefreshListView is not declared in this class; it is assigned here, before
        // initProgressBar and the request methods run.
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only runs if a callback is set; it pairs with stopLoad in
                // onRefreshLViewComplete.
                if (callback != null) {
                    callback.startLoad();
                }
                // The current date and time, abbreviated, becomes the "last updated" label of the
                // pull header.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down requests no articles itself. It sets replace mode and reloads the ads,
                // and the ad response handler then loads page 1.
                ifHeaderRefresh = true;
                loadAdData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up switches to append mode before the page request is sent.
                ifHeaderRefresh = false;
                // Example: a count of 25 with row 10 gives maxPage 3. After a header refresh
                // nextPage is 2, so two pulls load pages 2 and 3; nextPage then becomes 4, which
                // is greater than 3, and the else branch runs.
                if (nextPage <= maxPage) {
                    loadData(nextPage);
                } else {
                    // No request is made here. GetNoMoreDataTask is executed and the "no more
                    // data" toast is shown instead.
                    new GetNoMoreDataTask().execute();
                    showMsgToast(getString(R.string.noMoreData));
                }
            }
        });
        // The adapter is created over the first dataList instance. Because processResponseData may
        // replace that list, it passes the new one back through dataChange.
        mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleListBean>(getActivity(), dataList, R.layout
                .lv_item_recommend_content) {
            @Override
            public void convert(YViewHolder helper, ArticleListBean item, int position) {
                // All four style layouts live in one row view, and each style branch shows exactly
                // one of them, so a recycled row never keeps another style's section. A style
                // outside 1 to 4 leaves the visibility the recycled row already had.
                LinearLayout layStyle1 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style1);
                LinearLayout layStyle2 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style2);
                LinearLayout layStyle3 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style3);
                LinearLayout layStyle4 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style4);
                TextView tvCommentCount = (TextView) helper.getConvertView().findViewById(R.id.recommended_lv_item_commentCount);
                // The comment count gets the font for every style, even where the count is hidden.
                tvCommentCount.setTypeface(tf);
                if (item.getStyle().equals("1")) {
                    layStyle1.setVisibility(View.VISIBLE);
                    layStyle2.setVisibility(View.GONE);
                    layStyle3.setVisibility(View.GONE);
                    layStyle4.setVisibility(View.GONE);
                    TextView tvTitle = (TextView) helper.getConvertView().findViewById(R.id.topic_lv_item_title);
                    tvTitle.setTypeface(tf);
                    helper.setText(R.id.topic_lv_item_title, item.getTitle());
                    helper.setText(R.id.topic_lv_item_description, item.getDescription());
                    helper.setImageByUrl(R.id.topic_lv_item_thumb, item.getThumb(), getImageLoader(), R.drawable.ic_default);
                    // ic_default_flagicon serves as a marker for "no badge"; processResponseData
                    // assigns it when no label matched.
                    if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
                        helper.getConvertView().findViewById(R.id.topic_lv_item_flag_icon).setVisibility(View.GONE);
                    } else {
                        helper.getConvertView().findViewById(R.id.topic_lv_item_flag_icon).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.topic_lv_item_flag_icon, item.getFlagIcon());
                    }
                } else if (item.getStyle().equals("2")) {
                    layStyle2.setVisibility(View.VISIBLE);
                    layStyle1.setVisibility(View.GONE);
                    layStyle3.setVisibility(View.GONE);
                    layStyle4.setVisibility(View.GONE);
                    // Ad rows in style 2 show the source (stored as description) in the author
                    // slot and clear the description. They hide the comment count and load the
                    // thumb exactly as received.
                    if (item.getAdvertisement().equals(ADVERMENT)) {
                        TextView tvTitle = (TextView) helper.getConvertView().findViewById(R.id.recommended_lv_item_title);
                        tvTitle.setTypeface(tf);
                        helper.setText(R.id.recommended_lv_item_title, item.getTitle());
                        helper.setText(R.id.recommended_lv_item_author, item.getDescription());
                        helper.setText(R.id.recommended_lv_item_description, "");
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb, item.getThumb(), getImageLoader(), R.drawable.ic_default);
                        helper.getConvertView().findViewById(R.id.recommended_lv_item_commentCount).setVisibility(View.GONE);
                    } else {
                        // The count is made visible again because this recycled row may last have
                        // shown an ad that hid it. For non-ad rows the thumb is a relative path,
                        // so it is prefixed with the server's upload path.
                        helper.getConvertView().findViewById(R.id.recommended_lv_item_commentCount).setVisibility(View.VISIBLE);
                        TextView tvTitle = (TextView) helper.getConvertView().findViewById(R.id.recommended_lv_item_title);
                        tvTitle.setTypeface(tf);
                        helper.setText(R.id.recommended_lv_item_title, item.getTitle());
                        helper.setText(R.id.recommended_lv_item_description, item.getDescription());
                        helper.setText(R.id.recommended_lv_item_author, item.getAuthor());
                        // The comment count is formatted through the card_count string resource.
                        helper.setText(R.id.recommended_lv_item_commentCount, String.format(getString(R.string.card_count), item.getCommentCount()));
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb, "http://www.app-host.example/data/upload/" + item.getThumb(), getImageLoader(), R.drawable.ic_default);
                    }
                    if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
                        helper.getConvertView().findViewById(R.id.recommended_lv_item_flag_icon).setVisibility(View.GONE);
                    } else {
                        helper.getConvertView().findViewById(R.id.recommended_lv_item_flag_icon).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.recommended_lv_item_flag_icon, item.getFlagIcon());
                    }
                } else if (item.getStyle().equals("3")) {
                    layStyle1.setVisibility(View.GONE);
                    layStyle2.setVisibility(View.GONE);
                    layStyle4.setVisibility(View.GONE);
                    layStyle3.setVisibility(View.VISIBLE);
                    TextView tvTitle = (TextView) helper.getConvertView().findViewById(R.id.style3_lv_item_title);
                    tvTitle.setTypeface(tf);
                    helper.setText(R.id.style3_lv_item_title, item.getTitle());
                    helper.setText(R.id.style3_lv_item_description, item.getAuthor());
                    // Style 3 reads three image URLs from the item's array. getString throws
                    // JSONException if fewer than three are present; the exception is caught and
                    // the images already set stay in place.
                    try {
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb1, item.getImgs().getString(0), getImageLoader(), R.drawable.ic_default);
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb2, item.getImgs().getString(1), getImageLoader(), R.drawable.ic_default);
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb3, item.getImgs().getString(2), getImageLoader(), R.drawable.ic_default);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
                        helper.getConvertView().findViewById(R.id.style3_item_flag_icon).setVisibility(View.GONE);
                    } else {
                        helper.getConvertView().findViewById(R.id.style3_item_flag_icon).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.style3_item_flag_icon, item.getFlagIcon());
                    }
                } else if (item.getStyle().equals("4")) {
                    layStyle4.setVisibility(View.VISIBLE);
                    layStyle1.setVisibility(View.GONE);
                    layStyle2.setVisibility(View.GONE);
                    layStyle3.setVisibility(View.GONE);
                    TextView tvTitle = (TextView) helper.getConvertView().findViewById(R.id.vedio_lv_item_title);
                    tvTitle.setTypeface(tf);
                    helper.setText(R.id.vedio_lv_item_title, item.getTitle());
                    helper.setText(R.id.vedio_lv_item_description, item.getDescription());
                    // Style 4 uses the overload without a default image for the play background.
                    helper.setImageByUrl(R.id.play_bg, item.getThumb(), getImageLoader());
                    if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
                        helper.getConvertView().findViewById(R.id.style4_item_flag_icon).setVisibility(View.GONE);
                    } else {
                        helper.getConvertView().findViewById(R.id.style4_item_flag_icon).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.style4_item_flag_icon, item.getFlagIcon());
                    }
                }
            }
        });
        // The second and third arguments, null and false, make the header carry no data and
        // unselectable, so tapping the banner area fires no item click.
        mPullRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the rows placed ahead of the articles, so 2 is
                // subtracted to index dataList. For example, list position 2 maps to the first
                // article, dataList index 0.
                ArticleListBean item = dataList.get(position - 2);
                if ("topic".equals(item.getType())) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    // List item ids are ints already, unlike the banner's string ids, so no
                    // parsing is needed here.
                    intent.putExtra("topicId", item.getId());
                    startActivity(intent);
                } else if ("topicBroadcast".equals(item.getType())) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("topicId", item.getId());
                    startActivity(intent);
                } else if ("lucky_money".equals(item.getType())) {
                    Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                } else if ("subscribe".equals(item.getType())) {
                    Intent intent = new Intent(getActivity(), SubNumberActivity.class);
                    intent.putExtra("uid", item.getId());
                    startActivity(intent);
                } else if ("news".equals(item.getType())) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), ArticleActivity.class);
                    // Only the news branch adds CLEAR_TOP and BROUGHT_TO_FRONT, so an
                    // ArticleActivity already in the task is reused rather than stacked again.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    mIntent.putExtra("id", item.getId());
                    mIntent.putExtra("ifMagazineArticle", false);
                    startActivity(mIntent);
                } else if ("ad".equals(item.getType())) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("url", item.getUrl());
                    startActivity(mIntent);
                } else if ("broadcast".equals(item.getType())) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), CardActivity.class);
                    mIntent.putExtra("type", "vedio");
                    mIntent.putExtra("id", item.getId());
                    mIntent.putExtra("img", item.getThumb());
                    mIntent.putExtra("vedioUrl", item.getVedioUrl());
                    startActivity(mIntent);
                } else if ("video".equals(item.getType())) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), CardActivity.class);
                    mIntent.putExtra("type", "vedio");
                    mIntent.putExtra("id", item.getId());
                    mIntent.putExtra("img", item.getThumb());
                    mIntent.putExtra("vedioUrl", item.getVedioUrl());
                    startActivity(mIntent);
                } else if ("photo".equals(item.getType())) {
                    Intent mIntent = new Intent(getActivity(), GalleryUrlActivity.class);
                    mIntent.putExtra("id", item.getId());
                    mIntent.putExtra("position", -1);
                    startActivity(mIntent);
                } else if ("zt".equals(item.getType())) {
                    Intent mIntent = new Intent(getActivity(), ProjectActivity.class);
                    mIntent.putExtra("id", item.getId());
                    startActivity(mIntent);
                }
            }
        });
        // Sets up the superclass's progress bar from this fragment's layout.
        initProgressBar(v);
        // The time header is set once when the view is created; refreshes do not update it.
        tvShowTime.setText(DateUtil.getTime());
        search.setOnClickListener(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        // Only the search icon is wired to this listener; any other id falls through to the
        // default branch and does nothing.
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent(getActivity(), SearchArticleActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists, because the response handlers use bannerView
        // and the adapter, which are created in onCreateView.
        ifHeaderRefresh = true;
        loadAdData();
    }

    private void loadAdData() {
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid + "");
        // Posts the category's tid as the only form field; the response is handled on the callback
        // below.
        loadData2StringRequest(Request.Method.POST, "http://www.app-host.example/App/system/home_ad?system=android&version=12", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    // A non-empty exception message is shown as a toast and the banner is not
                    // updated. A prompt is shown as a toast but does not stop parsing.
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt))
                            showMsgToast(prompt);
                        adBeans.clear();
                        JSONArray array = mJsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject adJsonObject = array.getJSONObject(i);
                            AdBean newBean = new AdBean();
                            // Only entries with is_slide "1" go to the banner. getString throws
                            // JSONException if is_slide, pic, title or url is absent, and that
                            // abandons the whole response, including the loadData(1) call.
                            if (adJsonObject.getString("is_slide").equals("1")) {
                                newBean.setId(adJsonObject.optString("aid"));
                                newBean.setType(adJsonObject.optString("type"));
                                newBean.setPic(adJsonObject.getString("pic"));
                                newBean.setTitle(adJsonObject.getString("title"));
                                newBean.setUrl(adJsonObject.getString("url"));
                                adBeans.add(newBean);
                            } else
                                adArry.add(adJsonObject);
                        }
                        // The banner gets the same list object that onImageClick indexes, keeping
                        // tap positions aligned with the pictures.
                        bannerView.setImageResources(adBeans, mBannerViewListener);
                    }
                    // Page 1 of the articles loads only after the ad response has been parsed,
                    // even when the server reported an exception. It does not load if JSON parsing
                    // failed first.
                    loadData(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Limits the list to pull-down and puts it into the refreshing state. Because the mode is now
     * PULL_FROM_START, pull-up paging stays off until the mode is changed again.
     */
    public void upData() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setRefreshing(false);
    }

    @Override
    public void onRefreshLViewComplete() {
        super.onRefreshLViewComplete();
        if (callback != null) {
            callback.stopLoad();
        }
    }


    /**
     * Requests one page of articles for the category, and processResponseData parses the reply.
     * Whether the page replaces or extends the list depends on ifHeaderRefresh at response time.
     */
    private void loadData(final int page) {
        Map<String, String> map = new HashMap<>();
        // type_id comes straight from the category bean, while the ad request uses tid; both hold
        // the same value after onCreate.
        map.put("type_id", articleTypeBean.getTypeID() + "");
        map.put("row", row + "");
        map.put("page", page + "");
        map.put("recommended", recommended + "");
        // Always asks the server to include ad rows, which processResponseData recognises by their
        // advertisement value.
        map.put("advertisement", "1");
        loadData2StringRequest(Request.Method.POST, "http://www.app-host.example/App/article/index?system=android&version=12", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                // Logs the raw response before it is parsed.
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    processResponseData(mJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);

        try {
            String isLogin = ((JSONObject) t).optString("isLogin");
            // An explicit isLogin of "0" clears the stored login state and has the host refresh
            // its user info before the data is handled; a missing isLogin changes nothing.
            if ("0".equals(isLogin)) {
                SharedPreferencesUtil.getInstance(getActivity()).setLoginSate(false);
                mActivity.refreshUserInfo();
            }
            JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
            // Without a data array, dataList, nextPage and maxPage all stay as they were.
            if (dataJsonArray != null) {
                int total = ((JSONObject) t).optInt("count");
                // maxPage is count divided by row, rounded up. A count of 25 gives 2, plus 1 for
                // the remainder 5, so 3; a count of 20 gives 2; a count of 0 gives 0, so any later
                // pull-up shows the no-more-data toast.
                maxPage = total / row;
                if (total % row > 0) {
                    maxPage += 1;
                }
                List<ArticleListBean> tmpArticleListBeans = new ArrayList<>();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                    ArticleListBean aBean = new ArticleListBean();
                    // getString throws JSONException when advertisement or style is missing, which
                    // drops the whole page; rows already built for it are discarded.
                    aBean.setAdvertisement(itemDataJsonObject.getString("advertisement"));
                    aBean.setTitle(itemDataJsonObject.optString("title"));
                    aBean.setId(itemDataJsonObject.optInt("id"));
                    aBean.setStyle(itemDataJsonObject.optString("style"));
                    // Style 3 stores its thumb array as imgs, while styles 1, 2 and 4 store a
                    // single thumb string; any other style gets no image.
                    if (itemDataJsonObject.getString("style").equals("1"))
                        aBean.setThumb(itemDataJsonObject.optString("thumb"));
                    else if (itemDataJsonObject.getString("style").equals("2"))
                        aBean.setThumb(itemDataJsonObject.optString("thumb"));
                    else if (itemDataJsonObject.getString("style").equals("3"))
                        aBean.setImgs(itemDataJsonObject.getJSONArray("thumb"));
                    else if (itemDataJsonObject.getString("style").equals("4"))
                        aBean.setThumb(itemDataJsonObject.optString("thumb"));
                    //广告
                    if (itemDataJsonObject.getString("advertisement").equals(ADVERMENT)) {
                        // Ad rows use the source for both description and author and always get
                        // the ic_tui badge.
                        aBean.setDescription(itemDataJsonObject.optString("source"));
                        aBean.setAuthor(itemDataJsonObject.optString("source"));
                        aBean.setType(itemDataJsonObject.optString("type"));
                        aBean.setUrl(itemDataJsonObject.optString("url"));
                        aBean.setFlagIcon(R.drawable.ic_tui);
                    } else {
                        aBean.setTypeID(itemDataJsonObject.optInt("type_id"));
                        aBean.setDescription(itemDataJsonObject.optString("description"));
                        aBean.setAuthor(itemDataJsonObject.optString("author"));
                        aBean.setCommentCount(itemDataJsonObject.optInt("comment_count"));
                        aBean.setType(itemDataJsonObject.optString("type"));
                        aBean.setVedioUrl(itemDataJsonObject.optString("post_video_url"));
                        // The label letter picks a badge; an unknown or empty label gets the
                        // no-badge marker.
                        String label = itemDataJsonObject.optString("label");
                        if (label.equals("r"))
                            aBean.setFlagIcon(R.drawable.ic_jian);
                        else if (label.equals("p"))
                            aBean.setFlagIcon(R.drawable.ic_tui);
                        else if (label.equals("h"))
                            aBean.setFlagIcon(R.drawable.ic_re);
                        else
                            aBean.setFlagIcon(R.drawable.ic_default_flagicon);
                    }
                    // A badge based on type overrides the one from the label. For example, a video
                    // item labelled "h" ends up with the video icon, not ic_re.
                    if ("video".equals(aBean.getType())) {
                        aBean.setFlagIcon(R.drawable.ic_vedio);
                    } else if ("photo".equals(aBean.getType())) {
                        aBean.setFlagIcon(R.drawable.ic_pic);
                    } else if ("zt".equals(aBean.getType())) {
                        aBean.setFlagIcon(R.drawable.ic_zt);
                    } else if ("broadcast".equals(aBean.getType())) {
                        aBean.setFlagIcon(R.drawable.ic_zhibo);
                    } else if ("topicBroadcast".equals(aBean.getType())) {
                        aBean.setFlagIcon(R.drawable.ic_zhibo);
                    }
                    tmpArticleListBeans.add(aBean);
                }
                // A replace sets nextPage to 2 because page 1 has just been loaded; an append
                // moves on to the page after the one received.
                if (ifHeaderRefresh) {
                    dataList = tmpArticleListBeans;
                    nextPage = 2;
                } else {
                    dataList.addAll(tmpArticleListBeans);
                    nextPage++;
                }
                // Passes the list object now held in dataList, which after a replace is a
                // different object from the one the adapter was built with.
                yCommonAdapter.dataChange(dataList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseError() {
        super.responseError();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
