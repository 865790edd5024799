/*
 * Lists the user's orders in a pull-to-refresh list, ten per page, filtered by an order-state
 * popup, and lets each order be paid or cancelled. A pull-down loads page 1 and replaces the rows,
 * while a pull-up loads nextPage and appends them. processResponseData tells the two apart through
 * the shared ifHeaderRefresh flag and recomputes maxPage from the reported count. Paying stores
 * the tapped row in selectPosition, lets the user pick a method in a dialog, posts it, and hands
 * the returned fields to the AliPay or WXPay helper. A successful cancel, an AliPay success and a
 * success broadcast to the receiver each restart the list from page 1.
 */
package com.cn.pririlin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.MyOrderAdapter;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.alipay.AliPay;
import com.cn.pririlin.alipay.PayBean;
import com.cn.pririlin.bean.OrderBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.dialog.PaySelectDialog;
import com.cn.pririlin.receiver.WXPayResultBReceiver;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.wxapi.WXPay;
import com.cn.pririlin.wxapi.payutil.WXPayBean;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;
import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;
import com.jy.ljylibrary.util.YDisplayMetrics;
import com.jy.ljylibrary.util.YTypeConversionUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends YActivity {
    private PopupWindow popupWindow;
    private View mView;
    private TextView spinnerTV;
    private List<String> spList;
    /**
     * Sent as order_status on every list request; empty means no state filter, otherwise it is the
     * popup position minus one.
     */
    private String orderStatus = "";
    private List<OrderBean> dataList = new ArrayList<OrderBean>();
    private MyOrderAdapter myOrderAdapter;
    /**
     * Set by a refresh callback just before its request and read when the response arrives, to
     * choose between replacing and appending rows.
     */
    private boolean ifHeaderRefresh = true;
    /**
     * Page requested by the next pull-up; reset to 2 after a page-1 load and incremented after
     * each appended page.
     */
    private int nextPage = 1;
    /**
     * Page total recomputed from the response count each time; pull-up stops requesting once
     * nextPage exceeds it.
     */
    private int maxPage = 1;
    private int row = 10;
    /**
     * Row of the order being paid or cancelled; postPay reads it later, so it has to be set before
     * the pay dialog appears.
     */
    private int selectPosition = 0;

    private WXPayResultBReceiver wxPayResultBReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        addActivity();
        initUI();
        initSpinnerWindow();
        initProgressBar();
        // Starts the initial load as a refresh; ifHeaderRefresh starts out true, so the first
        // result replaces the empty list.
        mPullRefreshListView.setRefreshing(false);
        // Registered here and removed in onDestroy, so it listens for the whole life of the
        // activity.
        registerWXPayResultBReceiver();
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                ifHeaderRefresh = true;
                getOrderList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ifHeaderRefresh = false;
                // Example: count 23 gives maxPage 3; after pages 1 and 2 nextPage is 3, so one
                // more page loads, then nextPage 4 ends paging.
                if (nextPage <= maxPage) {
                    getOrderList(nextPage);
                } else {
                    new GetNoMoreDataTask().execute();
                    showMsgToast(getString(R.string.noMoreData));
                }
            }

        });

        myOrderAdapter = new MyOrderAdapter(this, dataList, getImageLoader());
        mPullRefreshListView.setAdapter(myOrderAdapter);
        myOrderAdapter.setOnClickOrderListener(new MyOrderAdapter.OnClickOrderListener() {
            @Override
            public void payOrder(int position) {
                selectPosition = position;
                new PaySelectDialog(MyOrderActivity.this, dataList.get(position).getPriceCount(), new PaySelectDialog.OnSelectPayListener() {
                    @Override
                    public void onPay(int selectPayType) {
                        checkPayType(selectPayType);
                    }
                }).show();
            }

            @Override
            public void cancelOrder(int position) {
                selectPosition = position;
                postCancelOrder(dataList.get(position).getId());
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(MyOrderActivity.this, OrderDetailActivity.class);
                // The positions the list reports are one ahead of dataList indices, hence the
                // position - 1.
                mIntent.putExtra("orderId", dataList.get(position - 1).getId());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(mIntent);
            }
        });

        mView = findViewById(R.id.mView);
        spinnerTV = (TextView) findViewById(R.id.spinner);
        spinnerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips showing the popup again while it is already visible.
                if (!popupWindow.isShowing()) {
                    showSpinnerPopWindow();
                }
            }
        });
    }

    private void initSpinnerWindow() {
        View vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_popwindow_order_state, null, false);
        ListView popListView = (ListView) vPopWindow.findViewById(R.id.listView);
        // The order of this string array fixes the filter codes: entry 0 means all states, and
        // entry k sends state k-1.
        spList = YTypeConversionUtil.arrays2List(getResources().getStringArray(
                R.array.orderStateArray));
        popListView.setAdapter(new YCommonAdapter<String>(this, spList,
                R.layout.spinner_item_order_state) {
            @Override
            public void convert(YViewHolder helper, String item, int position) {
                helper.setText(R.id.mTextView, item);
            }
        });
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissSpinnerPopWindow();
                spinnerTV.setText(spList.get(position));
                // Example: tapping the third entry (position 2) sends order_status "1".
                if (position == 0) {
                    orderStatus = "";
                } else {
                    orderStatus = "" + (position - 1);
                }
                // The mode is set to pull-from-start before refreshing, so the reload takes the
                // pull-down path and restarts at page 1 with the new filter.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.setRefreshing(false);
            }

        });

        // The popup is a third of the screen wide, and showSpinnerPopWindow offsets it by two
        // thirds, so its right edge meets the screen edge; on a 1080-pixel screen it is 360 wide
        // and starts at x 720.
        popupWindow = new PopupWindow(vPopWindow,
                YDisplayMetrics.getInstance(this).getWidth() / 3, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // PopupWindow needs a background drawable before outside touches can dismiss it on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showSpinnerPopWindow() {
        popupWindow.showAsDropDown(mView, YDisplayMetrics.getInstance(this).getWidth() * 2 / 3, 0);
    }

    private void dismissSpinnerPopWindow() {
        popupWindow.dismiss();
    }

    /**
     * Posts the current filter, the page size and the requested page; the response text is logged
     * and then passed to parseResponseValidate.
     */
    private void getOrderList(int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_status", orderStatus);
        map.put("row", "" + row);
        map.put("page", "" + page);
        loadData2StringRequest("http://www.hogmarket.example/App/user/orders", false, map, new ParseResponseListener() {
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
        // Expects t to be a JSONObject; a response with no data array leaves the rows, nextPage
        // and maxPage untouched.
        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        if (dataJsonArray != null) {
            int total = ((JSONObject) t).optInt("count");
            // Ceiling division: count 23 with row 10 gives 2, plus 1 for the remainder, so 3
            // pages; count 0 gives 0, so every pull-up then reports no more data.
            maxPage = total / row;
            if (total % row > 0) {
                maxPage++;
            }
            List<OrderBean> tmpList = new ArrayList<OrderBean>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                OrderBean oBean = new OrderBean();
                oBean.setId(itemDataJsonObject.optInt("order_id"));
                // The user id comes from stored preferences rather than from the response, and it
                // has to parse as an integer.
                oBean.setUserId(Integer.parseInt(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid()));
                oBean.setStatus(itemDataJsonObject.optInt("order_status"));
                oBean.setOrderNumber(itemDataJsonObject.optString("order_sn"));
                oBean.setPriceCount(itemDataJsonObject.optDouble("price_count"));
                oBean.setTime(itemDataJsonObject.optString("utime"));
                oBean.setBuyNumber(itemDataJsonObject.optInt("buy_number"));
                // Freight is set to zero for every order in this list.
                oBean.setFreight(0.0);
                JSONArray pJsonArray = itemDataJsonObject.optJSONArray("product");
                List<String> tmpThumbList = new ArrayList<String>();
                // Every product adds one thumbnail URL, but the title is overwritten on each pass,
                // so the last product's title is the one kept.
                for (int j = 0; j < pJsonArray.length(); j++) {
                    JSONObject itemPJsonObject = pJsonArray.optJSONObject(j);
                    oBean.setTitle(itemPJsonObject.optString("product_title"));
                    tmpThumbList.add("http://www.hogmarket.example/data/upload/"
                            + itemPJsonObject.optString("product_thumb"));
                }
                oBean.setThumbList(tmpThumbList);
                // 1：一张大图 0：多张小图
                if (tmpThumbList.size() > 1) {
                    oBean.setLayoutType(0);
                } else {
                    oBean.setLayoutType(1);
                }
                tmpList.add(oBean);
            }
            // A pull-down swaps in the new list and points the next pull-up at page 2; a pull-up
            // appends to the current list and advances the page.
            if (ifHeaderRefresh) {
                dataList = tmpList;
                nextPage = 2;
            } else {
                dataList.addAll(tmpList);
                nextPage++;
            }
            // dataList is passed every time because a pull-down replaces the list object the
            // adapter was built with.
            myOrderAdapter.dataChange(dataList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters through the application context, the same context used for registration.
        unRegisterWXPayResultBReceiver();
    }

    /**
     * An exception message takes priority; otherwise any prompt is shown, and a data.status of 1
     * reloads the list from page 1.
     */
    private void postCancelOrder(int orderId) {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", "" + orderId);
        loadData2StringRequest("http://www.hogmarket.example/App/user/del_order", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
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
                        JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            int status = dataJsonObject.optInt("status");
                            if (1 == status) {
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

    private void registerWXPayResultBReceiver() {
        // Only a success reloads the list; failure and cancel just show a message.
        wxPayResultBReceiver = new WXPayResultBReceiver(new WXPayResultBReceiver.OnWXPayUpdateOrderListener() {
            @Override
            public void paySucceed() {
                showMsgToast(getString(R.string.pay_succeed));
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.setRefreshing(false);
            }

            @Override
            public void payFail() {
                showMsgToast(getString(R.string.pay_fail));
            }

            @Override
            public void payCancel() {
                showMsgToast(getString(R.string.pay_cancel));
            }
        });
        IntentFilter filter = new IntentFilter();
        // The receiver only hears broadcasts carrying this action.
        filter.addAction("com.cn.pririlin.updateOrder");
        // Registered on the application context, so it outlives any single window; unregistering
        // must use the same context.
        getApplication().registerReceiver(wxPayResultBReceiver, filter);
    }

    private void unRegisterWXPayResultBReceiver() {
        getApplication().unregisterReceiver(wxPayResultBReceiver);
    }

    /**
     * Dialog choice 1 maps to the alipay2 method and 2 maps to wxpay; any other value sends no
     * request.
     */
    private void checkPayType(int selectPayType) {
        switch (selectPayType) {
            case 1:
                postPay("alipay2");
                break;
            case 2:
                postPay("wxpay");
                break;
        }
    }

    /**
     * Pays for the order at selectPosition with the given dopay method. Here status is read from
     * the top level of the response, unlike postCancelOrder, which reads it from data. An
     * exception message suppresses everything else, and the payment bean is built only when status
     * is 1 and data is present.
     */
    private void postPay(final String dopay) {
        showProgressBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", "" + dataList.get(selectPosition).getId());
        map.put("dopay", dopay);
        loadData2StringRequest("https://www.hogmarket.example/App/pay/dopay", false, map,
                new ParseResponseListener() {
                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String exception = mJsonObject.optString("exception");
                            String prompt = mJsonObject.optString("prompt");
                            int status = mJsonObject.optInt("status");
                            if (!YValidateUtil.isEmptyString(exception)) {
                                showMsgToast(exception);
                            } else {
                                if (!YValidateUtil.isEmptyString(prompt)) {
                                    showMsgToast(prompt);
                                }
                                if (dopay.equals("alipay2") && 1 == status) {
                                    JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                                    if (dataJsonObject != null) {
                                        PayBean payBean = new PayBean();
                                        payBean.setPartner(dataJsonObject.optString("partner"));
                                        payBean.setSellerId(dataJsonObject.optString("seller_id"));
                                        payBean.setOutTradeNo(dataJsonObject
                                                .optString("out_trade_no"));
                                        payBean.setSubject(dataJsonObject.optString("subject"));
                                        payBean.setBody(dataJsonObject.optString("body"));
                                        payBean.setTotalFee(dataJsonObject.optString("total_fee"));
                                        payBean.setNotifyUrl(dataJsonObject.optString("notify_url"));
                                        payBean.setService(dataJsonObject.optString("service"));
                                        payBean.setPaymentType(dataJsonObject
                                                .optInt("payment_type"));
                                        payBean.setInputCharset(dataJsonObject
                                                .optString("_input_charset"));
                                        payBean.setItBPay(dataJsonObject.optString("it_b_pay"));
                                        payBean.setReturnUrl(dataJsonObject.optString("show_url"));
                                        // The AliPay signature comes from the top level of the
                                        // response, while every other field comes from data.
                                        payBean.setSign(mJsonObject.optString("sign"));
                                        aliPay(payBean);
                                    }
                                } else if (dopay.equals("wxpay")
                                        && 1 == status) {
                                    JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                                    if (dataJsonObject != null) {
                                        WXPayBean wxPayBean = new WXPayBean();
                                        wxPayBean.setAppId(dataJsonObject.optString("appid"));
                                        wxPayBean.setNonceStr(dataJsonObject.optString("noncestr"));
                                        wxPayBean.setPackageValue(dataJsonObject
                                                .optString("package"));
                                        wxPayBean.setPartnerId(dataJsonObject.optString("partnerid"));
                                        wxPayBean.setPrepayId(dataJsonObject.optString("prepayid"));
                                        // For WXPay the signature is read from the data object,
                                        // unlike the AliPay case.
                                        wxPayBean.setSign(dataJsonObject.optString("sign"));
                                        wxPayBean.setTimeStamp(dataJsonObject.optString("timestamp"));
                                        weixinPay(wxPayBean);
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
     * A successful AliPay payment reloads the list from page 1; a failure leaves the list as it
     * is.
     */
    private void aliPay(PayBean payBean) {
        AliPay aliPay = new AliPay(this, payBean);
        aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
            @Override
            public void onPaySucceed() {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.setRefreshing(false);
            }

            @Override
            public void onPayFail() {
            }
        });
        aliPay.pay();
    }

    private void weixinPay(WXPayBean wxPayBean) {
        // The helper is initialised, given the request built from the bean, and then asked to pay,
        // in that order.
        WXPay wxPay = new WXPay(this);
        wxPay.initPay();
        wxPay.genPayReq(wxPayBean);
        wxPay.pay();
    }

}
