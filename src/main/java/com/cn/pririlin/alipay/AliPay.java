/*
 * Starts an Alipay payment for a PayBean. pay builds the order string, runs the SDK's blocking
 * PayTask on a new thread, and posts success or failure back to the activity's UI thread through
 * the listener, which must be set before pay is called.
 */
package com.cn.pririlin.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调起支付，结果回到主线程
 */
public class AliPay {
	private Activity mActivity;
	private PayBean payBean;
	private OnAliPayListener onAliPayListener;

	public AliPay(Activity activity, PayBean payBean) {
		this.mActivity = activity;
		this.payBean = payBean;
	}

	public void setOnAliPayListener(OnAliPayListener onAliPayListener) {
		this.onAliPayListener = onAliPayListener;
	}

	public void pay() {
		final String orderInfo = payBean.getOrderInfo();
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs off the UI
				// thread.
				String result = new PayTask(mActivity).pay(orderInfo, true);
				// resultStatus 9000 为支付成功，其余均未支付
				final boolean succeed = result.startsWith("resultStatus={9000}");
				// Callbacks run on the UI thread, so listeners can touch views directly.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (succeed)
							onAliPayListener.onPaySucceed();
						else
							onAliPayListener.onPayFail();
					}
				});
			}
		}.start();
	}

	public interface OnAliPayListener {
		void onPaySucceed();

		void onPayFail();
	}
}
