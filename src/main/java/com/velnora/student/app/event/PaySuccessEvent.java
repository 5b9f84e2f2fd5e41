package com.velnora.student.app.event;

/**支付成功回调
 */
public class PaySuccessEvent extends BaseEvent {
}
