/*
 * Lets the user enter a recharge amount, pick one of two payment methods from a list, and submit a
 * recharge order. The confirm button checks the amount and calls submitOrder, which posts the
 * amount and a "dopay" value chosen from selectPayType. The response goes to processResponseData,
 * which hands the data object and sign to PayUtil together with the same selectPayType. Payment
 * outcomes arrive two ways: onActivityResult reads a result code, and a broadcast receiver shows
 * toasts for success, failure or cancel. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.PaymentBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.receiver.WXPayResultBReceiver;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.PayUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends YActivity {
    /**
     * Id of the chosen payment method. It starts at 1 to match the first list item, which initUI
     * preselects, and is then taken from the id of each clicked item.
     */
    private int selectPayType = 1;
    private EditText etRechargeNum;
    private YCommonAdapter2<PaymentBean> payAdapter;
    private WXPayResultBReceiver wxPayResultBReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        addActivity();

        initUI();
        setTitle(getString(R.string.wallet_recharge));
        initProgressBar();
        registerWXPayResultBReceiver();
    }

    @Override
    protected void initUI() {
        super.initUI();

        Button confirmBtn = (Button) findViewById(R.id.confirm);
        etRechargeNum = (EditText) findViewById(R.id.et_recharge_num);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount must hold a digit and be above zero. The digit test runs first, so
                // parseDouble never sees an empty string or a lone point.
                if (etRechargeNum.getText().toString().matches(".*\\d.*") && Double.parseDouble(etRechargeNum.getText().toString()) > 0) {
                    submitOrder();
                } else {
                    showMsgToast(getResources().getString(R.string.recharge_num));
                }
            }
        });

        ListView payListView = (ListView) findViewById(R.id.listView);
        // Each row shows a PaymentBean's icon, name and hint. selectItem and unSelectItem swap the
        // selector image, so only the selected row shows the selected drawable.
        payListView.setAdapter(payAdapter = new YCommonAdapter2<PaymentBean>(this, initPaymentData(), R.layout.lv_item_pay) {
            @Override
            public void selectItem(YViewHolder helper, PaymentBean item) {
                helper.setImageResource(R.id.payment_selectorImage, R.drawable.selected);
            }

            @Override
            public void unSelectItem(YViewHolder helper, PaymentBean item) {
                helper.setImageResource(R.id.payment_selectorImage, R.drawable.unselected);
            }

            @Override
            public void convert(YViewHolder helper, PaymentBean item, int position) {
                helper.setImageResource(R.id.payment_icon, item.getIconId());
                helper.setText(R.id.payment_name, item.getPayName());
                helper.setText(R.id.payment_hint, item.getHint());
            }
        });
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the clicked row and invalidates the list so every row is redrawn with the
                // right selector image; the pay type then comes from the row's bean id.
                payAdapter.setSelectItem(position);
                payAdapter.notifyDataSetInvalidated();
                selectPayType = ((PaymentBean) parent.getAdapter().getItem(position)).getId();
            }
        });
        // Preselects row 0, which matches the default selectPayType of 1.
        payAdapter.setSelectItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterWXPayResultBReceiver();
    }

    private void submitOrder() {
        showProgressBar();
        // "money" is the raw text of the amount field. "dopay" is set only for pay types 1 and 2;
        // any other id leaves it out of the request.
        Map<String, String> map = new HashMap<>();
        map.put("money", String.valueOf(etRechargeNum.getText()));
        switch (selectPayType) {
            case 1:
                map.put("dopay", "alipay2");
                break;
            case 2:
                map.put("dopay", "wxpay");
                break;
        }

        // The progress bar is already showing. The response is logged and then parsed by
        // processResponseData.
        loadData2StringRequest("https://www.farmshop.example/App/Wallet/do_recharge", false, map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                processResponseData(response);
            }
        });
    }

    /**
     * A non-empty "exception" field is shown as a toast and ends processing. Otherwise payment
     * starts only when "status" is 1 and a "data" object is present: status 1 with data goes to
     * PayUtil, while status 0 or a missing data object does nothing. Text that is not valid JSON
     * only prints a stack trace.
     */
    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);

        try {
            JSONObject mJsonObject = new JSONObject(String.valueOf(t));
            String exception = mJsonObject.optString("exception");
            int status = mJsonObject.optInt("status");
            if (!YValidateUtil.isEmptyString(exception)) {
                showMsgToast(exception);
            } else {
                JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                if (dataJsonObject != null && 1 == status) {
                    new PayUtil(this).checkPayType(dataJsonObject, mJsonObject.optString("sign"), selectPayType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code is handled the same way. Result code 1 with data means success: the
        // amount text is added to the returned intent as "money", which goes back with result code
        // 0, and the activity is removed. Result code 2 with data shows the failure toast, and
        // anything else, including null data, shows the cancel toast.
        if (data != null && 1 == resultCode) {
            showMsgToast(getResources().getString(R.string.pay_succeed));
            Intent intent = new Intent();
            data.putExtra("money", String.valueOf(etRechargeNum.getText()));
            setResult(0, data);
            removeActivity();
        } else if (data != null && 2 == resultCode) {
            showMsgToast(getResources().getString(R.string.pay_fail));
        } else {
            showMsgToast(getResources().getString(R.string.pay_cancel));
        }
    }

    /**
     * Builds the two payment rows. Their ids, 1 and 2, are the values selectPayType takes and
     * submitOrder switches on.
     */
    private List<PaymentBean> initPaymentData() {
        List<PaymentBean> paymentBeanList = new ArrayList<PaymentBean>();
        paymentBeanList.add(new PaymentBean(1, R.drawable.pay_icon1, getString(R.string.pay_title_zhifubao), getString(R.string.pay_hint_zhifubao)));
        paymentBeanList.add(new PaymentBean(2, R.drawable.pay_icon2, getString(R.string.pay_title_weixin), getString(R.string.pay_hint_weixin)));
        return paymentBeanList;
    }

    /**
     * The receiver is registered on the application context, so it must be unregistered through
     * that same context, as onDestroy does. Its listener only shows a toast for each of the three
     * outcomes.
     */
    private void registerWXPayResultBReceiver() {
        wxPayResultBReceiver = new WXPayResultBReceiver(new WXPayResultBReceiver.OnWXPayUpdateOrderListener() {
            @Override
            public void paySucceed() {
                showMsgToast(getResources().getString(R.string.pay_succeed));
            }

            @Override
            public void payFail() {
                showMsgToast(getResources().getString(R.string.pay_fail));
            }

            @Override
            public void payCancel() {
                showMsgToast(getResources().getString(R.string.pay_cancel));
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.pririlin.updateOrder");
        getApplication().registerReceiver(wxPayResultBReceiver, filter);
    }

    private void unRegisterWXPayResultBReceiver() {
        getApplication().unregisterReceiver(wxPayResultBReceiver);
    }
}
