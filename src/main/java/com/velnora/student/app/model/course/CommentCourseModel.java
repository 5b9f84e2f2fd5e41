/*
 * Holds one course order as plain data: order number, order type and status, the course id, the
 * student and teacher names, submission time, the video's title, cover, play count and price, plus
 * a teacher id and a second picture. It extends the shared Entity base. Every getter and setter
 * only reads or writes its field with no checks, so null strings and any int value pass through
 * unchanged. CommentCourseModelList carries a list of these.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;

public class CommentCourseModel extends Entity {

    private String orderSn;        // 订单号
    private int orderType;           // 订单类型
    private int status;              // 状态
    private String OCourseId;       //课程id
    private String OUserName;       // 学生姓名,
    private String OTeacherName;    // 老师名称,
    /**
     * The submission time stays a String as given; nothing here parses or validates it.
     */
    private String created_at;      // 提交订单时间,
    private String CTitle;          // 视频标题,
    private String CPic;            // 视频封面,
    /**
     * Play count and price are ints here, while OnLineCommentModel keeps its play count as a
     * String.
     */
    private int CPlayView;       // 播放量,
    private int CPrice;          // 课程价格
    private String teacherId;

    /**
     * Separate from CPic; setting one leaves the other as it was.
     */
    private String pic;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOCourseId() {
        return OCourseId;
    }

    public void setOCourseId(String OCourseId) {
        this.OCourseId = OCourseId;
    }

    public String getOUserName() {
        return OUserName;
    }

    public void setOUserName(String OUserName) {
        this.OUserName = OUserName;
    }

    public String getOTeacherName() {
        return OTeacherName;
    }

    public void setOTeacherName(String OTeacherName) {
        this.OTeacherName = OTeacherName;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCTitle() {
        return CTitle;
    }

    public void setCTitle(String CTitle) {
        this.CTitle = CTitle;
    }

    public String getCPic() {
        return CPic;
    }

    public void setCPic(String CPic) {
        this.CPic = CPic;
    }

    public int getCPlayView() {
        return CPlayView;
    }

    public void setCPlayView(int CPlayView) {
        this.CPlayView = CPlayView;
    }

    public int getCPrice() {
        return CPrice;
    }

    public void setCPrice(int CPrice) {
        this.CPrice = CPrice;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
