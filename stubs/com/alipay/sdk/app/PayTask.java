// Stand-in for the Alipay SDK's (com.alipay.sdk) PayTask, a billing service: pay() returns the result
// string `billing` gives. `billing` answers unpaid (resultStatus 6001, cancelled); only tests replace it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Gives the result string, e.g. resultStatus={9000};result={...};memo={} for a paid order. */
	public interface Billing {
		String pay(String orderInfo);
	}

	public static final Billing UNPAID = new Billing() {
		@Override
		public String pay(String orderInfo) {
			return "resultStatus={6001};result={};memo={支付未完成}";
		}
	};

	/** Tests may replace this; the app never does. */
	public static Billing billing = UNPAID;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return billing.pay(orderInfo);
	}
}
