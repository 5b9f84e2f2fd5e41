package com.velnora.student.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnora.student.app.AppConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback screen. It passes the answer on to PaymentActivity as the
 * Action_Pay_WXPay broadcast with int extra "errCode" (0 paid, -1 failed, other = cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish(); // nothing to pass on
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		sendBroadcast(new Intent(AppConfig.Pay_WXPay_Action).putExtra("errCode", resp.errCode));
		finish();
	}
}
