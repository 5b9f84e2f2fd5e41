// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) BaseReq: a request passed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
