/*
 * Shows a screen for browsing accounts by category and toggling subscriptions to them. A left list
 * of categories comes from the server; the first is selected automatically and its accounts fill
 * the center list. While the search box holds text, a separate result list replaces the category
 * layout and is filled by the search button. The shared isSearch flag decides which parameters
 * getSubscribeList sends, which list processResponseData fills and which list takeSubscribe
 * updates. A successful toggle sets ifChangeFlag, which resultActivity returns to the caller when
 * the screen closes.
 */
package com.cn.pririlin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.cn.pririlin.bean.SubscribeTypeBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSubscriptionActivity extends YActivity{
    
    /**
     * Replaced as a whole by getSubscribeType, which passes the new list to typeAdapter through
     * dataChange.
     */
    private List<SubscribeTypeBean> subscribeTypeList;
    /**
     * Reassigned in processResponseData; row click handlers read from this field by position, so
     * it must stay the list the adapter is showing.
     */
    private List<SubscribeNumBean> subscribeNumList;
    /**
     * Same rule as subscribeNumList, but for the search result list, which is also emptied on
     * every keystroke in the search box.
     */
    private List<SubscribeNumBean> searchNumList;
    
    private YCommonAdapter<SubscribeNumBean> yCommonAdapter;
    private YCommonAdapter2<SubscribeTypeBean> typeAdapter;
    private YCommonAdapter<SubscribeNumBean> searchCommonAdapter;
    
    /**
     * Type id of the selected category, kept so the category can be reloaded when the search text
     * is cleared.
     */
    private int clickTypeID;
    //订阅列表是否有变化
    private boolean ifChangeFlag = false;
    //是不是搜索结果，否：默认的分类列表  是：点击搜索按钮的列表
    private boolean isSearch = false;
    
    private EditText searchET;
    private LinearLayout searchLayout,typeLayout;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created before initUI because the adapters are built over them, and
        // getSubscribeType runs last because it needs typeAdapter to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscription);
        addActivity();
        
        subscribeTypeList = new ArrayList<SubscribeTypeBean>();
        subscribeNumList = new ArrayList<SubscribeNumBean>();
        searchNumList = new ArrayList<SubscribeNumBean>();
        ifChangeFlag = false;
        initUI();
        initProgressBar();
        getSubscribeType();
    }
    
    //初始化UI
    @Override
    protected void initUI() {
        super.initUI();
        
        ListView typeListView = (ListView)findViewById(R.id.addSubscription_typeListView);
        // The selected category row is drawn with one colour and text size 20, and the others with
        // a second colour and size 16.
        typeListView.setAdapter(typeAdapter = new YCommonAdapter2<SubscribeTypeBean>(this, subscribeTypeList, R.layout.lv_item_addsubscription_type) {
            
            @Override
            public void selectItem(YViewHolder helper, SubscribeTypeBean item) {
                helper.setTextColor(R.id.mTextView, "#db2c3d");
                helper.setTextSize(R.id.mTextView, 20);
            }
            
            @Override
            public void unSelectItem(YViewHolder helper, SubscribeTypeBean item) {
                helper.setTextColor(R.id.mTextView, "#a8a8a8");
                helper.setTextSize(R.id.mTextView, 16);
            }
            
            @Override
            public void convert(YViewHolder helper, SubscribeTypeBean item, int position) {
                
                helper.setText(R.id.mTextView, item.getTitle());
            }
        });
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The selection index is set first, then the list is invalidated so every row is
                // redrawn with the selected or unselected style.
                typeAdapter.setSelectItem(position);//改变单选按钮  
                typeAdapter.notifyDataSetInvalidated();
                // Cleared before the request because getSubscribeList picks type_id over keyword
                // from this flag, and processResponseData uses it to fill the category list.
                isSearch = false;
                clickTypeID = subscribeTypeList.get(position).getTypeID();//点击时刷新订阅号数据
                getSubscribeList(clickTypeID,"");
            }
            
        });
        
        ListView centerListView = (ListView)findViewById(R.id.listView);
        centerListView.setAdapter(yCommonAdapter = new YCommonAdapter<SubscribeNumBean>(this, subscribeNumList, R.layout.lv_item_addsubscription) {
            
            @Override
            public void convert(YViewHolder helper, final SubscribeNumBean item, final int position) {
                
                helper.setText(R.id.lv_item_title, item.getName());
                helper.setText(R.id.lv_item_description, item.getIntroduce());
                helper.setImageByUrl(R.id.lv_item_thumb, item.getAvatar(), getImageLoader(), R.drawable.user_default_icon);
                // A value of 1 shows the remove icon; any other value, including a missing field
                // read as 0, shows the add icon.
                if(1 == item.getIsSubscribe()){//是否已经订阅，0：未订阅  1：已经订阅
                    helper.setImageResource(R.id.imageView, R.drawable.sub_reduce);
                }else{
                    helper.setImageResource(R.id.imageView, R.drawable.sub_add);
                }
                
                final ImageView mImageView = (ImageView)helper.getView(R.id.imageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // isSearch is set to false so that takeSubscribe flips the item in
                        // subscribeNumList; position is the row index captured when the row was
                        // bound.
                        isSearch = false;
                        takeSubscribe(position,subscribeNumList.get(position).getId(),subscribeNumList.get(position).getIsSubscribe(),mImageView);
                    }
                });
            }
        });
        centerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(AddSubscriptionActivity.this, SubNumberActivity.class);
                // Both flags are added to every launch of SubNumberActivity; the account's uid is
                // its only extra.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                mIntent.putExtra("uid", subscribeNumList.get(position).getId());

                startActivityForResult(mIntent, 0);
            }
        });
        
        TextView mTvAdd = (TextView)findViewById(R.id.tv_add);
        // The activity is the click listener here, and onClick dispatches on the view id.
        mTvAdd.setOnClickListener(this);
        
        //搜索相关
        searchET = (EditText)findViewById(R.id.et_search);
        Button searchBtn = (Button)findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(this);
        
        searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
        typeLayout = (LinearLayout)findViewById(R.id.typeLayout);
        // Only the category layout shows at first; the search layout appears once the box has
        // text.
        searchLayout.setVisibility(View.GONE);
        searchET.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting all the text restores the category layout and reloads the remembered
                // category. Any other edit shows an emptied result list, which stays empty until
                // the search button is pressed.
                if (searchET.getText().length()< 1) {
                    searchLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.VISIBLE);
                    isSearch = false;
                    getSubscribeList(clickTypeID,"");
                }else{
                    searchLayout.setVisibility(View.VISIBLE);
                    typeLayout.setVisibility(View.GONE);
                    searchNumList.clear();
                    searchCommonAdapter.dataChange(searchNumList);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ListView searchListView = (ListView)findViewById(R.id.addSubscription_searchListView);
        // Binds rows the same way as the center list, but reads from and toggles searchNumList.
        searchListView.setAdapter(searchCommonAdapter = new YCommonAdapter<SubscribeNumBean>(this, searchNumList, R.layout.lv_item_addsubscription) {
            
            @Override
            public void convert(YViewHolder helper, final SubscribeNumBean item, final int position) {
                
                helper.setText(R.id.lv_item_title, item.getName());
                helper.setText(R.id.lv_item_description, item.getIntroduce());
                helper.setImageByUrl(R.id.lv_item_thumb, item.getAvatar(), getImageLoader(), R.drawable.user_default_icon);
                if(1 == item.getIsSubscribe()){//是否已经订阅，0：未订阅  1：已经订阅
                    helper.setImageResource(R.id.imageView, R.drawable.sub_reduce);
                }else{
                    helper.setImageResource(R.id.imageView, R.drawable.sub_add);
                }
                
                final ImageView mImageView = (ImageView)helper.getView(R.id.imageView);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Set to true so that takeSubscribe flips the item in searchNumList rather
                        // than in the category list.
                        isSearch = true;
                        takeSubscribe(position,searchNumList.get(position).getId(),searchNumList.get(position).getIsSubscribe(),mImageView);
                    }
                });
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(AddSubscriptionActivity.this, SubNumberActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Opens the same account screen as the center list, with the uid taken from the
                // search results.
                mIntent.putExtra("uid", searchNumList.get(position).getId());
                startActivityForResult(mIntent, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Leaving through the back view still passes ifChangeFlag back to the caller.
            resultActivity();
            break;
        case R.id.tv_add:
            toApplyEntryActivity();
            break;
        case R.id.btn_search:
            // A blank query sends nothing. The type id of 0 is ignored because getSubscribeList
            // sends only the keyword when isSearch is true.
            if (!YValidateUtil.isEmptyString(searchET.getText().toString())) {
                isSearch = true;
                getSubscribeList(0,searchET.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before the default back handling runs, so the caller receives
            // ifChangeFlag on this path as well.
            resultActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    //到申请入口页
    private void toApplyEntryActivity(){
        Intent intent = new Intent(this, WebViewActivity.class);
        // The page address ends with the user id stored in shared preferences.
        intent.putExtra("url", "http://www.farmfeed.example/App/index/register/uid/"+SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
        startActivity(intent);
    }
    
  //结束该activity返回数据
    private void resultActivity(){
        // The result code is always RESULT_CANCELED, so the caller must read the ifChangeFlag
        // extra to learn whether any subscription changed.
        Intent data = new Intent();  
        data.putExtra("ifChangeFlag", ifChangeFlag);  
        setResult(Activity.RESULT_CANCELED, data);  
        // Pending requests are cancelled before the activity is removed, so no response arrives
        // for a closed screen.
        this.cancelRequest();
        this.removeActivity();
    }
    
    //获取订阅分类
    private void getSubscribeType(){
        showProgressBar();
        // A GET request with no parameters. The response is an object with exception, prompt and
        // data fields.
        loadData2StringRequest(Request.Method.GET, "http://www.farmfeed.example/App/subscribe/type", false, null, new ParseResponseListener() {
            
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    // optString gives an empty string for a missing field, so data is parsed only
                    // when no exception text is present.
                    if (!YValidateUtil.isEmptyString(exception)) {

                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                        }
                        JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
                        // If data is missing, the current category list is left unchanged.
                        if(dataJsonArray != null){
                            List<SubscribeTypeBean> tmpList = new ArrayList<SubscribeTypeBean>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                                SubscribeTypeBean sBean = new SubscribeTypeBean();
                                // optInt and optString fill in 0 and an empty string for missing
                                // fields, so a malformed entry still adds a row.
                                sBean.setTypeID(itemDataJsonObject.optInt("type_id"));
                                sBean.setTitle(itemDataJsonObject.optString("title"));
                                tmpList.add(sBean);
                            }
                            subscribeTypeList = tmpList;
                            typeAdapter.dataChange(subscribeTypeList);
                            // The first category is selected as if it had been tapped. An empty
                            // list sends no account request and leaves the center list as it was.
                            if (subscribeTypeList.size() > 0) {//默认选中第一个
                                typeAdapter.setSelectItem(0);//改变单选按钮  
                                typeAdapter.notifyDataSetInvalidated();
                                isSearch = false;
                                clickTypeID = subscribeTypeList.get(0).getTypeID();
                                getSubscribeList(subscribeTypeList.get(0).getTypeID(),"");//默认获取第一个分类下的订阅号数据
                            }
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //获取分类下的订阅号
    private void getSubscribeList(int typeID,String searchStr){
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        // Exactly one filter is sent, chosen by isSearch at call time. For example, category 3
        // sends type_id "3", and a search for "abc" sends keyword "abc".
        if (isSearch) {
            map.put("keyword", searchStr);
        }else{
            map.put("type_id", ""+typeID);
        }
        map.put("recommend", "0");
        // A single page of up to 1000 rows is requested, and no other page is ever fetched.
        map.put("row", "1000");
        map.put("page", "1");
        
        loadData2StringRequest("http://www.farmfeed.example/App/subscribe/index", false, map, new ParseResponseListener() {
            
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                // The response envelope is handled by the shared validator; the account list
                // itself is parsed in processResponseData.
                parseResponseValidate(response);//统一处理异常数据及提示数据
            }
        });
    }
    
    @Override
    public <T> void processResponseData(T t) {//data解析
        super.processResponseData(t);
        // The response arrives here as an object and is cast to JSONObject to read its data array.
        JSONArray dataJsonArray = ((JSONObject)t).optJSONArray("data");
        List<SubscribeNumBean> tmpList = new ArrayList<SubscribeNumBean>();
        // When data is missing, neither list nor adapter changes.
        if(dataJsonArray != null){
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject itemJsonObject = dataJsonArray.optJSONObject(i);
                SubscribeNumBean sBean = new SubscribeNumBean();
                // Every item gets the same sticky-header title and section letter.
                sBean.setStickyListTitle(getString(R.string.read_wonderfulSub));
                sBean.setStickyListSectionLetters("b");
                
                sBean.setId(itemJsonObject.optInt("uid"));
                sBean.setName(itemJsonObject.optString("name"));
                sBean.setIntroduce(itemJsonObject.optString("introduce"));
                sBean.setAvatar(itemJsonObject.optString("avatar"));
                sBean.setSubscribeCount(itemJsonObject.optInt("subscribe"));
                sBean.setIsSubscribe(itemJsonObject.optInt("is_subscribe"));
                tmpList.add(sBean);
            }
            // The target list is chosen by isSearch as it stands when the response is parsed, not
            // when the request was sent.
            if (isSearch) {//搜索结果 
                searchNumList = tmpList;
                searchCommonAdapter.dataChange(searchNumList);
            }else{
                subscribeNumList = tmpList;
                yCommonAdapter.dataChange(subscribeNumList); 
            }
        }
    }
    
    //订阅/取消订阅
    private void takeSubscribe(final int position,int uid,final int isSubscribe,final ImageView mImageView){
        // isSubscribe is the item's state when it was tapped. The same request is sent whether the
        // account is being subscribed or unsubscribed.
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        // The only parameter is the account's uid; the server response decides whether the change
        // succeeded.
        map.put("uid", uid+"");
        
        loadData2StringRequest("http://www.farmfeed.example/App/subscribe/do_subscribe", false, map, new ParseResponseListener() {
            
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                    // An exception message is shown as a toast and stops further processing;
                    // otherwise any prompt is shown and data is checked.
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt); 
                        }
                        if(dataJsonObject != null){
                            int status = dataJsonObject.optInt("status");
                            // The local state flips only when data holds a status of 1; any other
                            // status leaves the row unchanged.
                            if (1 == status) {
                                // isSearch was set by the tapped icon just before this call. The
                                // size check keeps an emptied list from being indexed, for example
                                // after the search text changed while the request was pending.
                                if (isSearch && searchNumList.size() > 0) {
                                    if (1 == isSubscribe) {
                                        searchNumList.get(position).setIsSubscribe(0);
                                        // The tapped icon is updated directly, and then dataChange
                                        // rebinds the list from the flipped bean.
                                        mImageView.setImageResource(R.drawable.sub_add);
                                    }else{
                                        searchNumList.get(position).setIsSubscribe(1);
                                        mImageView.setImageResource(R.drawable.sub_reduce);
                                    }
                                    // dataChange receives the same list object, so the flipped
                                    // bean stays the one the adapter shows.
                                    searchCommonAdapter.dataChange(searchNumList);
                                }else if(!isSearch && subscribeNumList.size() > 0){
                                    if (1 == isSubscribe) {
                                        subscribeNumList.get(position).setIsSubscribe(0);
                                        mImageView.setImageResource(R.drawable.sub_add);
                                    }else{
                                        subscribeNumList.get(position).setIsSubscribe(1);
                                        mImageView.setImageResource(R.drawable.sub_reduce);
                                    }
                                    // Same flip for the category list: 1 becomes 0 with the add
                                    // icon, and 0 becomes 1 with the remove icon.
                                    yCommonAdapter.dataChange(subscribeNumList);
                                }
                                //订阅号取消订阅反映到我的订阅列表中
                                ifChangeFlag = true;
                            }
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
}
