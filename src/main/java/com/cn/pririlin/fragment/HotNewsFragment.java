/*
 * Shows a paged list of articles ordered by popularity, fetched by POST and rendered in a
 * pull-to-refresh list with four row layouts. Showing the view or pulling down loads page 1 and
 * replaces the list, while pulling up loads the next page and appends it until nextPage passes
 * maxPage. The shared flag ifHeaderRefresh is set before each request and read when its JSON reply
 * reaches processResponseData. That method builds ArticleListBean items, updates the paging state
 * and hands the list to the adapter. The adapter's convert picks a layout from each item's style,
 * and a tap opens a screen chosen from the item's type.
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
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.listener.RecommendCallback;
import com.cn.pririlin.util.DateUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热文
 */
public class HotNewsFragment extends YFragmentV4 {
    /**
     * Set just before each request and read when the reply arrives: true makes the reply replace
     * dataList, false makes it append.
     */
    private boolean ifHeaderRefresh = true;//是否下拉刷新
    /**
     * Page size, sent as the row parameter and used as the divisor when maxPage is derived from
     * the server's count.
     */
    private int row = 10;//10个一页 页面记载
    /**
     * Page the next pull-up will request; reset to 2 after a page-1 load and incremented after
     * each appended page.
     */
    private int nextPage = 1;
    /**
     * Last page number, recomputed from count on each reply; starting at 1 means a pull-up before
     * any reply still requests page 1.
     */
    private int maxPage = 1;
    /**
     * Font loaded once in onCreate and applied to titles and comment counts in every row.
     */
    private Typeface tf;
    /**
     * Backing rows for the adapter; a header refresh replaces this list with a new one rather than
     * clearing it.
     */
    private List<ArticleListBean> dataList;
    private YCommonAdapter<ArticleListBean> yCommonAdapter;
    private RecommendCallback callback;
    private ImageView search;
    private TextView tvShowTime;//显示更新时间
    /**
     * Value of an item's advertisement field that marks it as an ad, checked both while parsing
     * and while rendering style 2 rows.
     */
    public final static String ADVERMENT = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView builds the adapter around it, so the adapter never
        // starts with a null list.
        dataList = new ArrayList<ArticleListBean>();
        String fontPath = "fonts/sans.otf";
        tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_recommend_content, container, false);
        tvShowTime = (TextView) v.findViewById(R.id.tv_show_time);
        search = (ImageView) v.findViewById(R.id.search);
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        // Pulling down reloads from page 1; pulling up loads nextPage or reports that no pages
        // remain.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The progress display is shown only when a callback is set; the refresh goes
                // ahead either way.
                if (callback != null) {
                    callback.startLoad();//显示加载进度条
                }
                // The label holds the current date and time with abbreviated fields, so the header
                // shows when the list was last pulled.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.

                ifHeaderRefresh = true;
                // The flag is set before the call so the reply replaces the list; page 1 always
                // restarts paging.
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared before loading so the reply is appended to the current rows.
                ifHeaderRefresh = false;
                // Worked case: count 25 gives maxPage 3; after page 1 nextPage is 2, pull-ups load
                // pages 2 and 3, then nextPage 4 exceeds 3 and the no-more branch runs.
                if (nextPage <= maxPage) {
                    loadData(nextPage);
                } else {
                    // No request is sent here; the task is run and a toast tells the user there is
                    // nothing more.
                    new GetNoMoreDataTask().execute();
                    showMsgToast(getString(R.string.noMoreData));
                }
            }
        });
        // The adapter is kept in yCommonAdapter so processResponseData can push new lists to it.
        mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleListBean>(getActivity(), dataList, R.layout.lv_item_recommend_content) {

            @Override
            public void convert(YViewHolder helper, ArticleListBean item, int position) {
                // All four style containers are looked up every time because a row view can be
                // reused for an item of another style, and the containers that do not apply must
                // be hidden.
                LinearLayout layStyle1 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style1);
                LinearLayout layStyle2 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style2);
                LinearLayout layStyle3 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style3);
                LinearLayout layStyle4 = (LinearLayout) helper.getConvertView().findViewById(R.id.lay_style4);
                TextView count = (TextView) helper.getConvertView().findViewById(R.id.recommended_lv_item_commentCount);
                count.setTypeface(tf);
                // A style outside 1 to 4 changes no container, so the row keeps whatever
                // visibility its reused view had.
                if (item.getStyle().equals("1")) {
                    layStyle1.setVisibility(View.VISIBLE);
                    layStyle2.setVisibility(View.GONE);
                    layStyle3.setVisibility(View.GONE);
                    layStyle4.setVisibility(View.GONE);
                    TextView topicTitle = (TextView) helper.getConvertView().findViewById(R.id.topic_lv_item_title);
                    topicTitle.setTypeface(tf);
                    helper.setText(R.id.topic_lv_item_title, item.getTitle());
                    helper.setText(R.id.topic_lv_item_description, item.getDescription());
                    helper.setImageByUrl(R.id.topic_lv_item_thumb, item.getThumb(), getImageLoader(), R.drawable.ic_default);
                    // ic_default_flagicon marks an item with no flag, so the flag view is hidden
                    // rather than drawn with that image.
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
                    // Ads put their source in the author slot, blank the description and hide the
                    // comment count, any of which a reused row might still show from an article.
                    if (item.getAdvertisement().equals(ADVERMENT)) {
                        TextView title = (TextView) helper.getConvertView().findViewById(R.id.recommended_lv_item_title);
                        title.setTypeface(tf);
                        helper.setText(R.id.recommended_lv_item_title, item.getTitle());
                        helper.setText(R.id.recommended_lv_item_author, item.getDescription());
                        helper.setText(R.id.recommended_lv_item_description, "");
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb, item.getThumb(), getImageLoader(), R.drawable.ic_default);
                        helper.getConvertView().findViewById(R.id.recommended_lv_item_commentCount).setVisibility(View.GONE);

                    } else {
                        helper.getConvertView().findViewById(R.id.recommended_lv_item_commentCount).setVisibility(View.VISIBLE);
                        TextView title = (TextView) helper.getConvertView().findViewById(R.id.recommended_lv_item_title);
                        title.setTypeface(tf);
                        helper.setText(R.id.recommended_lv_item_title, item.getTitle());
                        helper.setText(R.id.recommended_lv_item_description, item.getDescription());
                        helper.setText(R.id.recommended_lv_item_author, item.getAuthor());
                        // card_count is a format string filled with the integer comment count.
                        helper.setText(R.id.recommended_lv_item_commentCount, String.format(getString(R.string.card_count), item.getCommentCount()));

                        // An article's thumb is prefixed with a fixed base address, while an ad's
                        // thumb and the other styles' thumbs are used as given.
                        helper.setImageByUrl(R.id.recommended_lv_item_thumb, "http://www.hogfeed.example/data/upload/" + item.getThumb(), getImageLoader(), R.drawable.ic_default);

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
                    TextView title = (TextView) helper.getConvertView().findViewById(R.id.style3_lv_item_title);
                    title.setTypeface(tf);
                    helper.setText(R.id.style3_lv_item_title, item.getTitle());
                    helper.setText(R.id.style3_lv_item_description, item.getAuthor());
                    // Style 3 reads the first three entries of imgs; if one is missing, the
                    // JSONException skips the later ones and leaves those image views as the
                    // reused row had them.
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
                    TextView title = (TextView) helper.getConvertView().findViewById(R.id.vedio_lv_item_title);
                    title.setTypeface(tf);
                    helper.setText(R.id.vedio_lv_item_title, item.getTitle());
                    helper.setText(R.id.vedio_lv_item_description,item.getDescription());
                    // This overload gets no default drawable, unlike the other image loads in
                    // convert.
                    helper.setImageByUrl(R.id.play_bg,item.getThumb(),getImageLoader());

                    if (item.getFlagIcon() == R.drawable.ic_default_flagicon) {
                        helper.getConvertView().findViewById(R.id.style4_item_flag_icon).setVisibility(View.GONE);
                    } else {
                        helper.getConvertView().findViewById(R.id.style4_item_flag_icon).setVisibility(View.VISIBLE);
                        helper.setImageResource(R.id.style4_item_flag_icon, item.getFlagIcon());
                    }
                }
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list counts a header row before the data, so click position 1
                // maps to dataList index 0.
                ArticleListBean item = dataList.get(position - 1);
                // The item type picks the target screen; any type not listed here makes the tap do
                // nothing.
                if ("topic".equals(item.getType())) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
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
                    // News opens the article screen, bringing an existing instance forward, and
                    // passes ifMagazineArticle as false.
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), ArticleActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP//如果该activity在栈中已经存在，则在它之上的activity都将出栈。
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    mIntent.putExtra("id", item.getId());
                    mIntent.putExtra("ifMagazineArticle", false);
                    startActivity(mIntent);
                } else if ("ad".equals(item.getType())) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("url", item.getUrl());
                    startActivity(mIntent);
                } else if ("broadcast".equals(item.getType())) {
                    // broadcast and video send identical extras, including the fixed type value
                    // vedio.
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
        initProgressBar(v);
        // The update time is written once when the view is built; refreshes do not change it here.
        tvShowTime.setText(DateUtil.getTime());
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchArticleActivity.class);
                startActivity(intent);
            }
        });

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //第一次加载数据
        ifHeaderRefresh = true;
        // First load of page 1; the flag makes the reply replace the empty list and set nextPage
        // to 2.
        loadData(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 加载数据
     *
     * @param targetPage 要加载的页
     */
    private void loadData(final int targetPage) {
        // All parameters go as strings: page size, target page, a fixed hot ordering and an empty
        // keyword.
        Map<String, String> map = new HashMap<String, String>();
        map.put("row", row + "");//一页的条数
        map.put("page", targetPage + "");
        map.put("order", "hot");//排序方式
        map.put("keyword", "");//搜索关键字
        // The request completes later; only when its reply parses as a JSONObject does
        // processResponseData update paging and rows, and any other text is logged and dropped.
        loadData2StringRequest(Request.Method.POST, "http://www.hogfeed.example/App/article/index?system=android&version=12", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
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

            // A reply with no data array leaves the list, maxPage and nextPage unchanged.
            JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
            if (dataJsonArray != null) {
                //获取总数
                int total = ((JSONObject) t).optInt("count");
                // Ceiling division: count 25 with row 10 gives 2, and the remainder 5 bumps it to
                // 3; count 20 stays 2; a missing count reads as 0 and gives maxPage 0, so the next
                // pull-up reports no more data.
                maxPage = total / row;
                if (total % row > 0) {
                    maxPage++;
                }
                // Items are gathered in a fresh list first, so a parse failure partway through the
                // page leaves dataList untouched.
                List<ArticleListBean> tmpArticleListBeans = new ArrayList<>();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                    ArticleListBean aBean = new ArticleListBean();

                    // getString, unlike the optString calls, throws when advertisement or style is
                    // absent; the outer catch then drops the whole page without touching dataList
                    // or the adapter.
                    aBean.setAdvertisement(itemDataJsonObject.getString("advertisement"));
                    aBean.setTitle(itemDataJsonObject.optString("title"));
                    aBean.setId(itemDataJsonObject.optInt("id"));
                    aBean.setStyle(itemDataJsonObject.optString("style"));
                    // Style 3 stores thumb as an array in imgs, and the other styles store it as a
                    // single string; any other style stores no thumb.
                    if (itemDataJsonObject.getString("style").equals("1")) {
                        aBean.setThumb(itemDataJsonObject.optString("thumb"));
                    } else if (itemDataJsonObject.getString("style").equals("2")) {
                        aBean.setThumb(itemDataJsonObject.optString("thumb"));
                    } else if (itemDataJsonObject.getString("style").equals("3")) {
                        aBean.setImgs(itemDataJsonObject.getJSONArray("thumb"));
                    } else if (itemDataJsonObject.getString("style").equals("4")) {
                        aBean.setThumb(itemDataJsonObject.optString("thumb"));
                    }
                    // Ads take both description and author from source and always get the ic_tui
                    // flag; articles get their flag from label.
                    if (itemDataJsonObject.getString("advertisement").equals(ADVERMENT)) {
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

                        String label = itemDataJsonObject.optString("label");
                        // Labels r, p and h each select a flag icon; anything else, including an
                        // empty label, gets the default icon that convert hides.
                        if (label.equals("r")) {
                            aBean.setFlagIcon(R.drawable.ic_jian);
                        } else if (label.equals("p")) {
                            aBean.setFlagIcon(R.drawable.ic_tui);
                        } else if (label.equals("h")) {
                            aBean.setFlagIcon(R.drawable.ic_re);
                        } else {
                            aBean.setFlagIcon(R.drawable.ic_default_flagicon);
                        }
                    }

                    // Type-based icons are set after the label step and so override it, for ads as
                    // well as articles; other types keep the icon chosen above.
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

                // A header refresh replaces the list and sets nextPage to 2 because page 1 was
                // just loaded; a pull-up appends and advances one page.
                if (ifHeaderRefresh) {
                    dataList = tmpArticleListBeans;
                    nextPage = 2;
                } else {
                    dataList.addAll(tmpArticleListBeans);
                    nextPage++;
                }
                // The adapter is handed dataList again because a header refresh replaces the list
                // object rather than refilling it.
                yCommonAdapter.dataChange(dataList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
