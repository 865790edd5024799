/*
 * Registers the WeChat app ID from Constants whenever this receiver gets a broadcast, creating a
 * new SDK API handle each time.
 */
package com.cn.pririlin.wxapi.payutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
       IWXAPI api = WXAPIFactory.createWXAPI(context,null);

        api.registerApp(Constants.APP_ID);
    }
}
