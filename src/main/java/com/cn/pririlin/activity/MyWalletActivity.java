/*
 * Shows the user's wallet: the balance, a paged list of income and expense records, and buttons
 * that open the withdraw, recharge and red-packet exchange screens. On creation getBlance posts
 * the balance request and passes the reply to the inherited parseResponseValidate.
 * processResponseData, overridden here, reads the balance and the withdraw-password flag from the
 * JSON it gets, then loads page one of the bill list. loadData fetches one page at a time using
 * nextPage and row, adds rows to dataList, which backs the list adapter, and recomputes maxPage
 * from the server's count. When the recharge, withdraw or packet screens return, the balance is
 * updated either by a fresh query or from a returned extra.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 * 
 */

public class MyWalletActivity extends YActivity {
    /**
     * Request code shared by the recharge and withdraw screens; a result with data under this code
     * triggers a fresh balance query in onActivityResult.
     */
    public static final int REQUEST_CODE_RECHARGE = 2;
    /**
     * Request code for the red-packet exchange screen, whose result carries the new balance
     * directly as a double extra.
     */
    public static final int REQUEST_CODE_PACKET = 3;
    private TextView tvBlance;
    /**
     * Balance as text from the server, kept so it can be passed to the withdraw and password
     * screens; it is "0" until the first reply sets it.
     */
    private String money = "0";
    private YCommonAdapter<Map<String, String>> yCommonAdapter;
    /**
     * Rows of the bill list, each a map with time, id, type, money and status; the adapter shows
     * this list and is refreshed through dataChange.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();
    private boolean ifHeaderRefresh = true;
    private int row = 15;// 每页所需条数
    /**
     * 1-based page asked for by the next loadData call; it advances only after a non-empty page
     * arrives, and pull-down and every balance reply reset it to 1.
     */
    private int nextPage = 1;// 下页页码
    /**
     * Page count derived from the last bill reply's count; pull-up stops requesting once nextPage
     * exceeds it.
     */
    private int maxPage = 1;// 最大页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        addActivity();

        // Views must be bound before getBlance runs, because handling its reply writes to tvBlance
        // and the adapter.
        initUI();
        setTitle(getString(R.string.mycenter_item_msg2));
        initProgressBar();

        getBlance();
    }

    /**
     * 查询余额
     * */
    private void getBlance() {
        showProgressBar();
        // No parameters are sent; the reply is handed to parseResponseValidate rather than parsed
        // here.
        loadData2StringRequest(Request.Method.POST, "https://www.swine-app.example/App/Wallet", false, null,
                new ParseResponseListener() {

                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        parseResponseValidate(response);
                    }
                });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        // A logged-out reply only clears the stored login state; parsing still goes on with the
        // data object below.
        String isLogin = ((JSONObject) t).optString("isLogin");// 是否登录，0=未登录，1=已登录
        if ("0".equals(isLogin)) {
            // 更改登录状态
            SharedPreferencesUtil.getInstance(this).setLoginSate(false);

        }
        // If data is absent, neither the balance nor the bill list is touched.
        JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
        try {
            if (dataJsonObject != null) {
                // getString throws when a key is missing. With money present but withdraw_pass
                // absent, the balance is shown, but the password flag keeps its stored value and
                // the bill list is not loaded.
                money = dataJsonObject.getString("money");
                tvBlance.setText(money);
                // Only the exact string "1" counts as having a withdraw password; any other value
                // stores false, which sends the withdraw button to the password setup screen.
                if ("1".equals(dataJsonObject.getString("withdraw_pass"))) {
                    SharedPreferencesUtil.getInstance(this).saveIfHasRechargePwd(true);
                } else {
                    SharedPreferencesUtil.getInstance(this).saveIfHasRechargePwd(false);
                }
                // 加载收支明细
                nextPage = 1;
                // Each successful balance reply restarts the bill list from page one, so coming
                // back from recharge or withdraw also reloads the records.
                loadData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initUI() {
        super.initUI();
        Button withdrawBtn = (Button) findViewById(R.id.myWallet_withdraw);
        Button rechargeBtn = (Button) findViewById(R.id.myWallet_recharge);
        Button getPacket = (Button) findViewById(R.id.myWallet_redpacket);
        tvBlance = (TextView) findViewById(R.id.tv_balance);

        withdrawBtn.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        getPacket.setOnClickListener(this);

        mPullRefreshListView = ((PullToRefreshListView) findViewById(R.id.listView));
        // Each row binds four of the map's keys; the id key is stored but not displayed.
        mPullRefreshListView.setAdapter(yCommonAdapter =
                new YCommonAdapter<Map<String, String>>(this, dataList, R.layout.lv_item_mybill) {
                    @Override
                    public void convert(YViewHolder helper, Map<String, String> item, int position) {
                        helper.setText(R.id.tv_mybill_time, item.get("time"));
                        helper.setText(R.id.tv_mybill_money, item.get("money"));
                        helper.setText(R.id.tv_mybill_type, item.get("type"));
                        helper.setText(R.id.tv_mybill_status, item.get("status"));
                    }
                });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time as an abbreviated date and time for the pull header's
                // last-updated label.
                String label =
                        DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                ifHeaderRefresh = true;
                // Restarts paging; the old rows stay visible until page one arrives with at least
                // one record, and only then are they cleared.
                nextPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ifHeaderRefresh = false;
                // Example: with maxPage 3, pulls load pages 1, 2 and 3, after which nextPage is 4
                // and further pulls only show the no-more-data message. With count 0, maxPage is
                // 0, so every pull-up ends in the else branch.
                if (nextPage <= maxPage) {
                    loadData();
                } else {
                    new GetNoMoreDataTask().execute();
                    showMsgToast(getString(R.string.noMoreData));
                }
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * 加载收支明细
     */
    private void loadData() {
        // Page size and page number are sent as strings, for example row=15 and page=2.
        Map<String, String> mapParm = new HashMap<String, String>();
        mapParm.put("row", "" + row);
        mapParm.put("page", "" + nextPage);
        loadData2StringRequest(Request.Method.POST, "https://www.swine-app.example/App/Wallet/bill_list", false, mapParm,
                new ParseResponseListener() {

                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            // 获取最大页码
                            int total = mJsonObject.optInt("count");
                            // Ceiling division: count 31 with row 15 gives 31/15 = 2 with
                            // remainder 1, so maxPage becomes 3; count 30 gives exactly 2.
                            maxPage = total / row;
                            if (total % row > 0) {
                                maxPage++;
                            }

                            // An exception message takes priority: it is toasted and the data
                            // array is ignored. A prompt is shown only alongside the data.
                            String exception = mJsonObject.optString("exception");// 异常
                            String prompt = mJsonObject.optString("prompt");// 提示
                            if (!YValidateUtil.isEmptyString(exception)) {// 异常
                                showMsgToast(exception);
                            } else {
                                if (!YValidateUtil.isEmptyString(prompt)) {
                                    showMsgToast(prompt);
                                }

                                // getJSONArray throws if data is missing or is not an array; that
                                // lands in the catch and leaves the list as it was.
                                JSONArray array = mJsonObject.getJSONArray("data");
                                if (array != null) {
                                    // An empty page changes nothing: the list is not cleared and
                                    // nextPage does not advance.
                                    if (array.length() > 0) {
                                        // Page one replaces the list; later pages are added after
                                        // it.
                                        if (nextPage == 1) { // 如果是第一页数据，先清空
                                            dataList.clear();
                                        }
                                        for (int i = 0; i < array.length(); i++) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            // Each of the five keys must be present, or getString
                                            // throws partway through. The rows parsed so far then
                                            // stay in dataList, but the adapter is not notified
                                            // and nextPage does not advance.
                                            map.put("time", ((JSONObject) array.get(i)).getString("time"));
                                            map.put("id", ((JSONObject) array.get(i)).getString("id"));
                                            map.put("type", ((JSONObject) array.get(i)).getString("type"));
                                            map.put("money", ((JSONObject) array.get(i)).getString("money"));
                                            map.put("status", ((JSONObject) array.get(i)).getString("status"));

                                            dataList.add(map);
                                        }

                                        // 下一页
                                        nextPage += 1;

                                        // 更新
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myWallet_withdraw: {
                Intent mIntent = new Intent();
                // Withdrawing needs a withdraw password. Without the saved flag the user is first
                // sent to set one, under request code 0, whose result onActivityResult ignores.
                if (SharedPreferencesUtil.getInstance(this).getIfHasRechargePwd()) {
                    mIntent.setClass(this, WithdrawActivity.class);
                    mIntent.putExtra("money", money);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // Uses the recharge request code, so coming back with data re-queries the
                    // balance.
                    startActivityForResult(mIntent, REQUEST_CODE_RECHARGE);
                } else {
                    mIntent.setClass(this, SettingPasswordActivity.class);
                    mIntent.putExtra("money", money);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(mIntent, 0);
                }
                break;
            }
            case R.id.myWallet_recharge:
                Intent rechargeIntent = new Intent();
                rechargeIntent.setClass(this, RechargeActivity.class);
                rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(rechargeIntent, REQUEST_CODE_RECHARGE);
                break;
            case R.id.myWallet_redpacket:
                Intent packetIntent = new Intent(this, ExchangePacketActivity.class);
                startActivityForResult(packetIntent, REQUEST_CODE_PACKET);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 兑换礼券退回的money是Double类型
        if (data != null) {
            if (REQUEST_CODE_PACKET == requestCode) {
                // The money field takes the new balance too, since the withdraw screen receives it.
                money = String.valueOf(data.getDoubleExtra("money", 0));
                tvBlance.setText(money);
            } else if (REQUEST_CODE_RECHARGE == requestCode) {
                getBlance();
            }
        }
    }

}
