/*
 * Sends a WeChat pay request in three calls that must come in order. initPay creates and registers
 * the API object, genPayReq copies the signed fields of a WXPayBean into a PayReq, and pay sends
 * it. Calling pay before both others leaves api or req null.
 */
package com.cn.pririlin.wxapi;

import android.app.Activity;

import com.cn.pririlin.wxapi.payutil.Constants;
import com.cn.pririlin.wxapi.payutil.WXPayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由 WXPayEntryActivity 以广播 SwineContants.WXPay_UpdateOrderAction 发出
 */
public class WXPay {
	private Activity mActivity;
	private IWXAPI api;
	private PayReq req;

	public WXPay(Activity activity) {
		this.mActivity = activity;
	}

	public void initPay() {
		api = WXAPIFactory.createWXAPI(mActivity, null);
		api.registerApp(Constants.APP_ID);
	}

	public void genPayReq(WXPayBean bean) {
		req = new PayReq();
		req.appId = bean.getAppId();
		req.partnerId = bean.getPartnerId();
		req.prepayId = bean.getPrepayId();
		req.packageValue = bean.getPackageValue();
		req.nonceStr = bean.getNonceStr();
		req.timeStamp = bean.getTimeStamp();
		req.sign = bean.getSign();
	}

	public void pay() {
		api.sendReq(req);
	}
}
