/*
 * Holds the figures shown for a refund request as a plain bean with no supertype: the order title,
 * the amount paid and the refundable price, all Strings returned as set.
 */
package com.velnora.student.app.model.personal.order;

/**
 * 退款信息，price 为可退金额
 */
public class UserRefundInfo {

    private String orderTitle;
    private String payPrice;
    /**
     * May differ from payPrice; nothing here compares the two or checks their format.
     */
    private String price;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
