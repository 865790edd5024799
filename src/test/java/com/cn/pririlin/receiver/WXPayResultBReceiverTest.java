/*
 * Feeds pay-result intents straight into WXPayResultBReceiver.onReceive, with no broadcast
 * registration, and records which listener method each errCode reaches.
 */
package com.cn.pririlin.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.cn.pririlin.SwineContants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayResultBReceiverTest {
	/**
	 * Listener calls in arrival order, each word followed by a space.
	 */
	private final StringBuilder calls = new StringBuilder();
	private final WXPayResultBReceiver receiver = new WXPayResultBReceiver(new WXPayResultBReceiver.OnWXPayUpdateOrderListener() {
		public void paySucceed() { calls.append("ok "); }
		public void payCancel() { calls.append("cancel "); }
		public void payFail() { calls.append("fail "); }
	});

	private void send(String action, int errCode) {
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(new String(action)).putExtra("errCode", errCode));
	}

	@Test
	public void payResultBroadcastReachesTheListenerByCode() {
		send(SwineContants.WXPay_UpdateOrderAction, 0);
		send(SwineContants.WXPay_UpdateOrderAction, -1);
		send(SwineContants.WXPay_UpdateOrderAction, -2);
		send(SwineContants.WXPay_UpdateOrderAction, 5);
		send("other.action", 0);
		// Codes 0, -1 and -2 reach paySucceed, payFail and payCancel; an unknown code such as 5,
		// and any other action, reach no listener method, so only three entries appear.
		assertEquals("ok fail cancel ", calls.toString());
	}
}
