/*
 * Carries the title and order number of one row in the order list, as a plain bean extending
 * Entity whose values are returned exactly as set.
 */
package com.velnora.student.app.model.personal.order;

import com.seldeno.mayi.base.model.Entity;

/**
 * 订单列表项
 */
public class UserOrder extends Entity {

    private static final long serialVersionUID = 1L;

    private String orderTitle;
    /**
     * Kept as a String, so no numeric parsing or formatting is applied.
     */
    private String orderSn;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
}
