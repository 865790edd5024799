/*
 * Turns a server-supplied JSON order into a payment request for Alipay or WeChat Pay, and reports
 * the Alipay outcome back to the hosting activity. A PayUtil must be constructed before any static
 * method runs, because the constructor stores the activity in a static field that postPay, aliPay,
 * weixinPay and dataResult all read. checkPayType turns a numeric type into a gateway name, and
 * postPay copies the JSON fields into that gateway's bean and starts the payment.
 */
package com.cn.pririlin.util;

import android.content.Context;
import android.content.Intent;

import com.cn.pririlin.alipay.AliPay;
import com.cn.pririlin.alipay.PayBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.wxapi.WXPay;
import com.cn.pririlin.wxapi.payutil.WXPayBean;

import org.json.JSONObject;

public class PayUtil {
	/**
	 * Result codes that dataResult passes to the activity's setResult.
	 */
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILURE = 2;
	public static final int PAY_CANCEL = 3;
	
	/**
	 * Static, so every new PayUtil replaces it and the most recently constructed activity receives
	 * all later callbacks.
	 */
	private static YActivity mActivity;
	
	public PayUtil(Context mContext) {
		// Throws ClassCastException if the context is not a YActivity.
		this.mActivity=(YActivity)mContext;
	}
	
	public void checkPayType(JSONObject dataJsonObject,String sign,int type){
		// Type 1 selects Alipay and type 2 selects WeChat Pay; any other value does nothing.
		switch (type) {
		case 1:
			postPay("alipay2", dataJsonObject,sign);
			break;
		case 2:
			postPay("wxpay", dataJsonObject,sign);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * dopay must match exactly; an unknown name or a null dataJsonObject silently skips payment.
	 * Missing JSON keys become empty strings, or 0 for payment_type, through optString and optInt
	 * instead of throwing.
	 */
	public static void postPay(String dopay,JSONObject dataJsonObject,String sign) {
		if (dopay.equals("alipay2")) {
			if (dataJsonObject != null) {
				PayBean bean = new PayBean();
				bean.setPartner(dataJsonObject.optString("partner"));
				bean.setSellerId(dataJsonObject.optString("seller_id"));
				bean.setOutTradeNo(dataJsonObject.optString("out_trade_no"));
				bean.setSubject(dataJsonObject.optString("subject"));
				bean.setBody(dataJsonObject.optString("body"));
				bean.setTotalFee(dataJsonObject.optString("total_fee"));
				bean.setNotifyUrl(dataJsonObject.optString("notify_url"));
				bean.setService(dataJsonObject.optString("service"));
				bean.setPaymentType(dataJsonObject.optInt("payment_type"));
				bean.setInputCharset(dataJsonObject.optString("_input_charset"));
				bean.setItBPay(dataJsonObject.optString("it_b_pay"));
				bean.setReturnUrl(dataJsonObject.optString("show_url"));
				// The Alipay signature comes from the separate sign argument, while the WeChat
				// branch reads its sign from the JSON itself.
				bean.setSign(sign);
				aliPay(bean);
			}
		} else if (dopay.equals("wxpay")) {
			if (dataJsonObject != null) {
				WXPayBean bean = new WXPayBean();
				bean.setAppId(dataJsonObject.optString("appid"));
				bean.setNonceStr(dataJsonObject.optString("noncestr"));
				bean.setPackageValue(dataJsonObject.optString("package"));
				bean.setPartnerId(dataJsonObject.optString("partnerid"));
				bean.setPrepayId(dataJsonObject.optString("prepayid"));
				bean.setSign(dataJsonObject.optString("sign"));
				bean.setTimeStamp(dataJsonObject.optString("timestamp"));
				weixinPay(bean);
			}
		}
	}
	
	private static void aliPay(PayBean bean) {

		// Both listener callbacks end in dataResult, which closes the activity.
		AliPay pay = new AliPay(mActivity, bean);
		pay.setOnAliPayListener(new AliPay.OnAliPayListener() {

			@Override
			public void onPaySucceed() {
				dataResult(PAY_SUCCESS);
			}

			@Override
			public void onPayFail() {
				dataResult(PAY_FAILURE);
			}
		});
		pay.pay();
	}

	private static void weixinPay(WXPayBean bean) {
		// The calls run in order: initPay, then genPayReq with the bean, then pay. No result
		// listener is attached here, so this path never reaches dataResult.
		WXPay pay = new WXPay(mActivity);
		pay.initPay();
		pay.genPayReq(bean);
		pay.pay();
	}

	/**
	 * Sets the given code as the activity result with an empty Intent, then calls cancelRequest
	 * and removeActivity on it; mActivity must already be set.
	 */
	public static void dataResult(int requestCode) {
		Intent data =new Intent();
		mActivity.setResult(requestCode, data);
		mActivity.cancelRequest();
		mActivity.removeActivity();
	}
}
