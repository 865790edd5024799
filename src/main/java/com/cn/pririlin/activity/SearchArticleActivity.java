/*
 * Shows a paged, pull-to-refresh list of search results and opens a different screen for each
 * result type when a row is tapped. loadData posts the keyword, page size and page number, and
 * processResponseData turns the JSON reply into ArticleListBean rows. The ifHeaderRefresh,
 * nextPage and maxPage fields are shared by the refresh listeners, the search button and the
 * response handler. Callers must set ifHeaderRefresh (and reset nextPage for a fresh search)
 * before calling loadData. The response then either replaces the list or appends to it.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ArticleListBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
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

public class SearchArticleActivity extends YActivity {

    // 数据集合
    private List<ArticleListBean> dataList = new ArrayList<ArticleListBean>();

    /**
     * When true, the next successful response replaces dataList and sets nextPage to 2. When
     * false, it appends to dataList and advances nextPage by one.
     */
    private boolean ifHeaderRefresh = true; // 是否是头刷新

    /**
     * Page size, sent as "row" and also used as the divisor when maxPage is computed from the
     * server's total count.
     */
    private int row = 10; // 请求行数
    /**
     * Page number sent with the next request; it only advances after a response that carries a
     * "data" array.
     */
    private int nextPage = 1; // 页码
    /**
     * Number of pages the last response says exist; pull-up loads only while nextPage is not past
     * it.
     */
    private int maxPage = 1; // 最大页数


    private Button mBtnSearch;
    private EditText mEtSearch;
    private ImageView mImgClear;
    private TextView mTvtitle;

    private YCommonAdapter<ArticleListBean> yCommonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_article);

        addActivity();

        // 初始化控件
        initUI();
        // initView ends by sending the first request, with ifHeaderRefresh still at its initial
        // true value, so that response replaces the empty list.
        initView();

        // These assignments run after the first request has already been built with page 1; the
        // response handler later sets nextPage itself.
        nextPage = 1;
        maxPage = 1;
    }

    /**
     * 加载主界面
     */
    private void initView() {

        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mImgClear = (ImageView) findViewById(R.id.img_deletetext);
        mTvtitle = (TextView) findViewById(R.id.tv_search_title);

        mBtnSearch.setOnClickListener(this);
        mImgClear.setOnClickListener(this);

        // 设置listview数据
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);

        // 设置适配器
        mPullRefreshListView.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleListBean>(this,
                dataList, R.layout.lv_item_search_article) {

            @Override
            public void convert(YViewHolder helper, ArticleListBean item, int position) {
                // 设置数据
                helper.setText(R.id.recommended_lv_item_title, item.getTitle());
                helper.setText(R.id.recommended_lv_item_author, item.getAuthor());
                helper.setText(R.id.recommended_lv_item_commentCount,
                        String.format(getString(R.string.card_count), item.getCommentCount()));
                // Rows are recycled, so both branches set the flag view's visibility: the default
                // icon hides it, and any other icon shows it.
                if(item.getFlagIcon() == R.drawable.ic_default_flagicon){
                    helper.getConvertView().findViewById(R.id.recommended_lv_item_flag_icon).setVisibility(View.GONE);
                }else {
                    helper.getConvertView().findViewById(R.id.recommended_lv_item_flag_icon).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.recommended_lv_item_flag_icon, item.getFlagIcon());

                }
            }
        });

        // 刷新监听器
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 更新刷新时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Pull-down restarts from page 1 so the response replaces the whole list.
                        ifHeaderRefresh = true;
                        nextPage = 1;
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        ifHeaderRefresh = false;

                        // For example, with maxPage 3 the pull-up loads page 3 when nextPage is 3.
                        // At nextPage 4 no request is sent and the no-more-data message is shown.
                        if(nextPage <= maxPage) {
                            loadData();
                        } else {
                            new GetNoMoreDataTask().execute();
                            showMsgToast(getString(R.string.noMoreData));
                        }
                    }

                });

        // 设置Item的点击监听器
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dataList is indexed with position minus one because the list's first row is not
                // a data item. A tap on row 1 therefore opens dataList.get(0).
                ArticleListBean item = dataList.get(position - 1);

                // The target screen is chosen by the item's type string. A type not matched below
                // makes the tap do nothing.
                if("topic".equals(item.getType())){
                    //话题
                    Intent intent = new Intent(SearchArticleActivity.this,TopicActivity.class);
                    intent.putExtra("topicId",item.getId());
                    startActivity(intent);
                } else if ("topicBroadcast".equals(item.getType())) {
                    //话题直播
                    Intent intent = new Intent(SearchArticleActivity.this,TopicActivity.class);
                    intent.putExtra("topicId",item.getId());
                    startActivity(intent);
                } else if ("lucky_money".equals(item.getType())) {
                    //红包
                    Intent intent = new Intent(SearchArticleActivity.this,MyWalletActivity.class);
                    startActivity(intent);
                } else if ("subscribe".equals(item.getType())) {
                    Intent intent = new Intent(SearchArticleActivity.this, SubNumberActivity.class);
                    intent.putExtra("uid",item.getId());
                    startActivity(intent);
                } else if ("news".equals(item.getType())) {
                    //文章
                    Intent mIntent = new Intent();
                    mIntent.setClass(SearchArticleActivity.this,ArticleActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    mIntent.putExtra("id", item.getId());
                    mIntent.putExtra("ifMagazineArticle", false);
                    startActivity(mIntent);
                } else if ("ad".equals(item.getType())) {
                    Intent mIntent = new Intent(SearchArticleActivity.this, WebViewActivity.class);
                    mIntent.putExtra("url", item.getUrl());
                    startActivity(mIntent);
                } else if ("broadcast".equals(item.getType())) {
                	//视频
                	Intent mIntent = new Intent();
					mIntent.setClass(SearchArticleActivity.this,CardActivity.class);
					// The "broadcast" and "video" branches open the same screen with identical
					// extras, including the key spelled "vedioUrl".
					mIntent.putExtra("type","vedio");
					mIntent.putExtra("id",item.getId());
					mIntent.putExtra("img",item.getThumb());
					mIntent.putExtra("vedioUrl",item.getVedioUrl());
					startActivity(mIntent);
                } else if ("video".equals(item.getType())) {
                	//视频
                	Intent mIntent = new Intent();
					mIntent.setClass(SearchArticleActivity.this,CardActivity.class);
					mIntent.putExtra("type","vedio");
					mIntent.putExtra("id",item.getId());
					mIntent.putExtra("img",item.getThumb());
					mIntent.putExtra("vedioUrl",item.getVedioUrl());
					startActivity(mIntent);
				}  else if ("photo".equals(item.getType())) {
				    Intent mIntent = new Intent(SearchArticleActivity.this, GalleryUrlActivity.class);
                   	mIntent.putExtra("id", item.getId());
                   	// The photo screen receives -1 as its position extra.
                   	mIntent.putExtra("position",-1);
                   	startActivity(mIntent);
                } else if ("zt".equals(item.getType())) {
                    Intent mIntent = new Intent(SearchArticleActivity.this, ProjectActivity.class);
                    mIntent.putExtra("id", item.getId());
                    startActivity(mIntent);
                }
                
            }
        });

        initProgressBar();

        // 加载数据
        loadData();
    }

    /**
     * 加入数据列表
     */
    private void loadData() {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        // An empty keyword adds order=hot, so the list shows hot items. The empty keyword is still
        // sent alongside it.
        if(mEtSearch.getText().toString().length() == 0){
            map.put("order", "hot");
        }
        map.put("row", ""+row);
        map.put("page", ""+nextPage);
        map.put("keyword", mEtSearch.getText().toString());
        // The reply string is parsed as JSON and handed to processResponseData. If parsing fails,
        // the stack trace is printed and the list and paging stay unchanged.
        loadData2StringRequest(Request.Method.POST, "http://www.swine-app.example/App/article/index?system=android&version=12", false, map,
                new ParseResponseListener() {
                    @Override
                    public void onParseResponse(String response) {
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                removeActivity();
                break;

            case R.id.img_deletetext://清空文字
               // Clearing the text only empties the field and hides the clear icon; no new request
               // is sent.
               mEtSearch.setText("");
                mImgClear.setVisibility(View.GONE);
                break;
            case R.id.btn_search://搜索按钮
                // A new search resets paging so the first page of results replaces the current
                // list.
                ifHeaderRefresh = true;
                nextPage = 1;
               loadData();
                break;

            default:break;
        }
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);

        // Everything below runs only when the reply has a "data" array. Without one, the list,
        // title and paging are left as they were.
        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        if (dataJsonArray != null) {
            int total = ((JSONObject)t).optInt("count");

            // maxPage is the ceiling of count divided by row: a count of 25 with row 10 gives 2,
            // and the remainder of 5 raises it to 3. A missing count reads as 0, giving maxPage 0.
            maxPage = total / row;
            if(total % row > 0){
                maxPage++;
            }

            List<ArticleListBean> tmpArticleListBeans = new ArrayList<ArticleListBean>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                ArticleListBean aBean = new ArticleListBean();
                aBean.setId(itemDataJsonObject.optInt("id"));
                aBean.setTypeID(itemDataJsonObject.optInt("type_id"));
                aBean.setType(itemDataJsonObject.optString("type"));
                aBean.setTitle(itemDataJsonObject.optString("title"));
                aBean.setDescription(itemDataJsonObject.optString("description"));
                aBean.setThumb(itemDataJsonObject.optString("thumb"));
                aBean.setAuthor(itemDataJsonObject.optString("author"));
                aBean.setCommentCount(itemDataJsonObject.optInt("comment_count"));
                String label = itemDataJsonObject.optString("label");
                // The label letter picks a flag icon, and any other value gets the default icon,
                // which hides the flag in the row.
                if (label.equals("r")) {
                    aBean.setFlagIcon(R.drawable.ic_jian);
                } else if (label.equals("p")) {
                    aBean.setFlagIcon(R.drawable.ic_tui);
                } else if (label.equals("h")) {
                    aBean.setFlagIcon(R.drawable.ic_re);
                } else {
                    aBean.setFlagIcon(R.drawable.ic_default_flagicon);
                }
                // For these types the type-specific icon replaces whatever the label chose.
                if ("video".equals(aBean.getType())) {
					aBean.setFlagIcon(R.drawable.ic_vedio);
				} else if ("photo".equals(aBean.getType())) {
					aBean.setFlagIcon(R.drawable.ic_pic);
				} else if ("zt".equals(aBean.getType())) {//专题
		            aBean.setFlagIcon(R.drawable.ic_zt);
		        } else if ("broadcast".equals(aBean.getType())) { //直播
		        	aBean.setFlagIcon(R.drawable.ic_zhibo);
		        } else if ("topicBroadcast".equals(aBean.getType())) { //话题直播
		        	aBean.setFlagIcon(R.drawable.ic_zhibo);
		        }
                tmpArticleListBeans.add(aBean);
            }
            // On a header refresh dataList becomes a new list object. Page 1 has just loaded, so
            // the next pull-up asks for page 2.
            if(ifHeaderRefresh){
                dataList = tmpArticleListBeans;
                nextPage = 2;
            } else {
                dataList.addAll(tmpArticleListBeans);
                nextPage++;
            }
            // The adapter is handed dataList explicitly because the field may now point to a
            // different list than the one the adapter was built with.
            yCommonAdapter.dataChange(dataList);
            // With no keyword the title shows the hot-items text. Otherwise it shows the server's
            // total count, coloured red through Html.fromHtml.
            if(mEtSearch.getText().toString().length() == 0){
                mTvtitle.setText(getResources().getText(R.string.section_search_hot));
            }else{
                mTvtitle.setText ( Html.fromHtml(String.format("共为您搜索到<font color=#f02828>%s</font>条记录", total)));
            }
        }
    }

    @Override
    public void responseError() {
        super.responseError();
    }

}
