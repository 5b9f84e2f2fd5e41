/*
 * Event that carries the integer result code of a WeChat payment callback.
 */
package com.velnora.student.app.event;

public class OrderPayEvent {

	/**用于支付回调
	 * */
	public static class OnWeChatPayResultEvent extends OrderPayEvent {
		public OnWeChatPayResultEvent(int resultCode) {
			this.resultCode = resultCode;
		}
		
		public int resultCode;
	}
}
