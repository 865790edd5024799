/*
 * Lets the user withdraw part of a wallet balance passed in by the starting intent, picking one of
 * three payout methods from a drop-down list. onCreate parses the balance and calls initUI, which
 * wires every view. Picking a list row sets selectPayType, which decides three things: which
 * account layout is shown, which field the OK handler reads, and what is sent as type. The OK
 * handler fills account and calls subWithDraw, which checks amount and password again, hashes the
 * password through encryptPW and posts the form. processResponseData closes the screen when the
 * returned data status is 1.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.PaymentBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.jy.ljylibrary.util.YMD5Util;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawActivity extends YActivity {
    /**
     * Only the account field of the chosen method is read into account, but the bank name and
     * holder name fields are sent with every request.
     */
    private EditText etWithDrawNum, etAlipayNum, etWxpayNum, etUniontpayNum,
            etUnionpayName, etUnionpayBank, etPayPwd;
    private TextView tvShowPayment;
    private LinearLayout layPayment, layAlipay, layWxpay, layUnionpay;
    private Button btnOk;
    private ListView payListView;

    /**
     * Balance parsed from the intent extra "money"; it is only displayed.
     */
    private double money = 0;
    /**
     * Chosen method id, 1, 2 or 3, matching the PaymentBean ids from initPaymentData; it starts at
     * 1 to agree with row 0 being marked selected in initUI.
     */
    private int selectPayType = 1;
    /**
     * account is set from the chosen method's account field just before each submit, and on
     * success it is put in the result intent.
     */
    private String account, name;
    private YCommonAdapter2<PaymentBean> payAdapter;

    @Override
    protected void onCreate(Bundle savedStanceState) {
        super.onCreate(savedStanceState);
        setContentView(R.layout.activity_withdraw);
        addActivity();
        // The caller must pass "money" as a numeric string, so "35.50" gives 35.5. A missing extra
        // makes parseDouble throw NullPointerException, and text such as "abc" throws
        // NumberFormatException.
        money = Double.parseDouble(getIntent().getStringExtra("money"));

        initUI();
        setTitle(getString(R.string.wallet_withdrawals));
    }

    @Override
    protected void initUI() {
        super.initUI();

        payListView = (ListView) findViewById(R.id.listView);

        TextView showMoney = (TextView) findViewById(R.id.tv_show_money);
        showMoney.setText(String.valueOf(money));

        btnOk = (Button) findViewById(R.id.btn_ok);
        etWithDrawNum = (EditText) findViewById(R.id.et_withdraw_num);
        etAlipayNum = (EditText) findViewById(R.id.et_alipay_num);
        etWxpayNum = (EditText) findViewById(R.id.et_wxpay_num);
        etUniontpayNum = (EditText) findViewById(R.id.et_unionpay_num);
        etUnionpayName = (EditText) findViewById(R.id.et_unionpay_name);
        etUnionpayBank = (EditText) findViewById(R.id.et_unionpay_bank);
        etPayPwd = (EditText) findViewById(R.id.et_pay_pwd);
        tvShowPayment = (TextView) findViewById(R.id.tv_show_payment);

        layAlipay = (LinearLayout) findViewById(R.id.lay_alipay);
        layWxpay = (LinearLayout) findViewById(R.id.lay_wxpay);
        layUnionpay = (LinearLayout) findViewById(R.id.lay_unionpay);
        layPayment = (LinearLayout) findViewById(R.id.lay_select_payment);
        layPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selector row toggles the drop-down list; isShown is also false when
                // an ancestor is hidden, and then the list is made visible.
                if (payListView.isShown()) {
                    payListView.setVisibility(View.GONE);
                } else {
                    payListView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Rows show each bean's icon, name and hint; selectItem and unSelectItem only swap the
        // marker image between the selected and unselected drawables.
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

        payListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the marker to the tapped row, then invalidates the data so the rows are
                // rebuilt with the new marker.
                payAdapter.setSelectItem(position);
                payAdapter.notifyDataSetInvalidated();
                // The bean id, not the row position, becomes the method id, so ids stay tied to
                // their layouts even if the list order changes.
                selectPayType = ((PaymentBean) parent.getAdapter().getItem(position)).getId();

                tvShowPayment.setText(((PaymentBean) parent.getAdapter().getItem(position)).getPayName());
                payListView.setVisibility(View.GONE);

                // Exactly one account layout is left visible; an id outside 1 to 3 would leave all
                // visibilities unchanged.
                if (selectPayType == 1) {
                    layAlipay.setVisibility(View.VISIBLE);
                    layWxpay.setVisibility(View.GONE);
                    layUnionpay.setVisibility(View.GONE);
                } else if (selectPayType == 2) {
                    layAlipay.setVisibility(View.GONE);
                    layWxpay.setVisibility(View.VISIBLE);
                    layUnionpay.setVisibility(View.GONE);
                } else if (selectPayType == 3) {
                    layAlipay.setVisibility(View.GONE);
                    layWxpay.setVisibility(View.GONE);
                    layUnionpay.setVisibility(View.VISIBLE);
                }
            }
        });

        // Marks row 0, whose id is 1, so the first marker matches the default selectPayType.
        payAdapter.setSelectItem(0);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the chosen method's fields in order and submits only when they are
                // filled. Bank card also needs the bank and holder name, and the hint for the
                // first empty field is shown.
                switch (selectPayType) {
                    case 1:
                        if (etAlipayNum.getText().toString().length() > 0) {
                            account = etAlipayNum.getText().toString();
                            subWithDraw();
                        } else {
                            showMsgToast("请输入提现账号");
                        }
                        break;
                    case 2:
                        if (etWxpayNum.getText().toString().length() > 0) {
                            account = etWxpayNum.getText().toString();
                            subWithDraw();
                        } else {
                            showMsgToast("请输入提现账号");
                        }
                        break;
                    case 3:
                        if (etUniontpayNum.getText().toString().length() <= 0) {
                            showMsgToast("请输入提现账号");
                        } else if (etUnionpayBank.getText().toString().length() <= 0) {
                            showMsgToast("请输入提现银行");
                        } else if (etUnionpayName.getText().toString().length() <= 0) {
                            showMsgToast("请输入持卡人姓名");
                        } else {
                            account = etUniontpayNum.getText().toString();
                            subWithDraw();
                        }
                        break;
                }

                // Runs after the switch whether or not a submit happened, to show an amount or
                // password hint: "0" gives the amount hint, and "12" with password "123" gives the
                // wrong-password hint.
                if (etWithDrawNum.getText().toString().matches(".*\\d.*") && Double.parseDouble(etWithDrawNum.getText().toString()) > 0) {
                    if (etPayPwd.getText().toString().length() <= 0) {
                        showMsgToast("请输入提现密码");
                    } else if (etPayPwd.getText().toString().length() < 6) {
                        showMsgToast("提现密码不正确");
                    }
                } else {
                    showMsgToast("请输入提现金额");
                }
            }
        });
    }

    private void subWithDraw() {
        // Only an amount above zero and a password of six or more characters are sent; the click
        // handler shows the hint for the rest.
        if (!etWithDrawNum.getText().toString().matches(".*\\d.*") || Double.parseDouble(etWithDrawNum.getText().toString()) <= 0
                || etPayPwd.getText().toString().length() < 6) return;
        this.showProgressBar();
        Map<String, String> map = new HashMap<>();
        // The raw amount text is sent, not the parsed number, so "12.50" stays "12.50".
        map.put("money", etWithDrawNum.getText().toString());
        map.put("type", String.valueOf(selectPayType));
        map.put("account", account);
        // name and bank always come from the bank-card fields, even when another method is chosen.
        map.put("name", etUnionpayName.getText().toString());
        map.put("bank", etUnionpayBank.getText().toString());
        // Only the encryptPW result of the password is sent, never the typed text.
        map.put("withdraw_pass", encryptPW(etPayPwd.getText().toString()));
        loadData2StringRequest(Request.Method.POST, "https://www.farmapp.example/App/Wallet/do_withdrawals", false, map,
                new YActivity.ParseResponseListener() {
                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        parseResponseValidate(response);
                    }
                });
    }

    @Override
    public <T> void processResponseData(T response) {
        super.processResponseData(response);
        // The response is cast to JSONObject. Success needs a "data" object whose "status" is 1;
        // otherwise the screen stays open.
        JSONObject dataJsonObject = ((JSONObject) response).optJSONObject("data");
        if (dataJsonObject != null && dataJsonObject.optInt("status") == 1) {
            Intent data = new Intent();
            // The caller receives the entered account under the key "money", with the result code
            // RESULT_CANCELED.
            data.putExtra("money", account);
            setResult(RESULT_CANCELED, data);
            removeActivity();
        }
    }

    /**
     * Builds the three fixed rows; their ids 1, 2 and 3 are the values that selectPayType and the
     * request's type take.
     */
    private List<PaymentBean> initPaymentData() {
        List<PaymentBean> paymentBeanList = new ArrayList<>();

        PaymentBean zhiFuBaoPayment = new PaymentBean(1, R.drawable.pay_icon1,
                getString(R.string.pay_title_zhifubao), getString(R.string.pay_hint_zhifubao));
        paymentBeanList.add(zhiFuBaoPayment);

        PaymentBean weiXinPayment = new PaymentBean(2, R.drawable.pay_icon2,
                getString(R.string.pay_title_weixin), getString(R.string.pay_hint_weixin));
        paymentBeanList.add(weiXinPayment);

        PaymentBean yinHangPayment = new PaymentBean(3, R.drawable.pay_icon3,
                getString(R.string.pay_title_card), getString(R.string.pay_hint_card));
        paymentBeanList.add(yinHangPayment);
        return paymentBeanList;
    }

    /**
     * Hashes twice: the MD5 of the password is split after its first 15 characters,
     * SwineContants.PW_STR is inserted there, and the joined string is hashed again. If the first
     * digest is null or shorter than 15 characters, the exception is caught and the empty string
     * is returned.
     */
    private String encryptPW(String pwd) {
        String ps = YMD5Util.getMD5(pwd);
        String s = "";
        try {
            s = YMD5Util.getMD5(ps.substring(0, 15) + SwineContants.PW_STR + ps.substring(15));
        } catch (Exception e) {
        }
        return s;
    }
}
