// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) WXAPIFactory and the WeChat app behind it (a billing
// service). The stand-in app is always "installed"; sendReq(PayReq) asks `billing` for the errCode and
// delivers it as WeChat does: it starts <package>.wxapi.WXPayEntryActivity, whose handleIntent call
// passes a BaseResp to its handler. `billing` answers unpaid (-2, cancelled); only tests replace it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Decides the errCode of a payment: 0 = paid, -1 = failed, -2 = cancelled. */
	public interface Billing {
		int pay(PayReq req);
	}

	public static final Billing UNPAID = new Billing() {
		@Override
		public int pay(PayReq req) {
			return -2;
		}
	};

	/** Tests may replace this; the app never does. */
	public static Billing billing = UNPAID;

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errCode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		// The context may be an activity still under construction: it is only used in sendReq.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, billing.pay((PayReq) req));
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					context.startActivity(intent);
				} catch (RuntimeException e) {
					return false;
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, PayReq.TYPE);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
