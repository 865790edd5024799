/*
 * Receives the outcome of a WeChat pay request. onCreate hands the launching intent to the SDK,
 * which reports through onResp, and onResp rebroadcasts the response's errCode under the
 * SwineContants.WXPay_UpdateOrderAction action.
 */
package com.cn.pririlin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cn.pririlin.SwineContants;
import com.cn.pririlin.wxapi.payutil.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：以广播通知 WXPayResultBReceiver（errCode 0 成功，-1 失败，-2 取消）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID).handleIntent(getIntent(), this);
		// The activity finishes right after handing off the intent, so it never stays on screen.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(SwineContants.WXPay_UpdateOrderAction);
		intent.putExtra("errCode", resp.errCode);
		sendBroadcast(intent);
	}
}
