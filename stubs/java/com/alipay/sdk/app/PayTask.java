// Stand-in for the Alipay SDK (billing): answers every payment unpaid (4000), unless a test has called setPaid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	/** For tests only: the next payment is paid. */
	public static void setPaid(boolean next) {
		paid = next;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		// Returns at once; Alipay blocks behind its payment screen.
		boolean made = paid;
		paid = false;
		return "resultStatus={" + (made ? "9000" : "4000") + "};memo={};result={" + (made ? orderInfo : "") + "}";
	}
}
