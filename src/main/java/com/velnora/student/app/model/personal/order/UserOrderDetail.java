/*
 * Holds the full detail of one order as a plain bean that, unlike the list row, extends nothing
 * and is not Serializable. Every accessor stores or returns its field unchanged. The coded ints
 * orderType, payType and status accept any value without checks. Prices and the refund amount are
 * Strings, so amounts arrive as text and must be parsed before comparison or arithmetic.
 */
package com.velnora.student.app.model.personal.order;

/**
 * 订单详情：orderType 0 专题，1 申请点评，2 点评课程；payType 0 支付宝；status 0 已付款，1 待点评，2 已完成，3 退款中，4 已退款
 */
public class UserOrderDetail {

    private String id;
    private String orderSn;
    private String orderTitle;
    private int orderType;
    private String orderPrice;
    private String payPrice;
    private int payType;
    private String payTime;
    private String refundAmount;
    /** 非0 可退款 */
    private int seven;
    private int status;
    private boolean isUpload;
    /**
     * Teacher details are flat Strings on the order itself rather than a nested object, and each
     * stays null until set.
     */
    private String teacherId;
    private String teacherName;
    private String teacherPic;
    private String teacherCompany;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        // Only 0 has a defined meaning; other values are stored unchanged.
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getSeven() {
        return seven;
    }

    public void setSeven(int seven) {
        // Any non-zero value, including a negative one, marks the order as refundable; 0 means it
        // is not.
        this.seven = seven;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Any int is stored; values outside 0..4 have no meaning given here.
        this.status = status;
    }

    /**
     * Uses the get prefix for this boolean and returns false when it was never set.
     */
    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getTeacherCompany() {
        return teacherCompany;
    }

    public void setTeacherCompany(String teacherCompany) {
        this.teacherCompany = teacherCompany;
    }
}
