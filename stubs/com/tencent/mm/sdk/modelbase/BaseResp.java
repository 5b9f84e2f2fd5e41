// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) BaseResp: the answer IWXAPI.handleIntent passes to
// IWXAPIEventHandler.onResp; errCode 0 = paid, -1 = failed, -2 = cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** The type of the request answered (PayReq: 5). */
	public abstract int getType();
}
