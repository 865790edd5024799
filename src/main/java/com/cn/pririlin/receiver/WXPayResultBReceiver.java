/*
 * Broadcast receiver that turns a payment-result broadcast into calls on the listener given to the
 * constructor. It handles only intents whose action is the update-order string, and the integer
 * extra errCode picks the call: 0 succeeds, -1 fails and -2 cancels.
 */
package com.cn.pririlin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 支付回调广播接受器
 */
public class WXPayResultBReceiver extends BroadcastReceiver {

    /**
     * 支付结果更新接口
     */
    private OnWXPayUpdateOrderListener onWXPayUpdateOrderListener = null;

    /**
     * 构造函数
     *
     * @param oListener
     */
    public WXPayResultBReceiver(OnWXPayUpdateOrderListener oListener) {
        this.onWXPayUpdateOrderListener = oListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onWXPayUpdateOrderListener != null && "com.cn.pririlin.updateOrder".equals(intent.getAction())) {
            // getExtras() must be non-null here, and any errCode other than 0, -1 or -2 falls
            // through the switch without a callback.
            int errCode = intent.getExtras().getInt("errCode");

            switch (errCode) {
                case 0:
                    onWXPayUpdateOrderListener.paySucceed();
                    break;
                case -1:
                    onWXPayUpdateOrderListener.payFail();
                    break;
                case -2:
                    onWXPayUpdateOrderListener.payCancel();
                    break;
            }
        }
    }

    /**
     * 接口定义
     */
    public interface OnWXPayUpdateOrderListener {
        void paySucceed();

        void payCancel();

        void payFail();
    }
}
