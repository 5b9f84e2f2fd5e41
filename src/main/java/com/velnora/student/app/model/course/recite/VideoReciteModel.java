/*
 * Holds the detail view of a review request. It combines the reviewed course (cover, title,
 * teacher, price, bought flag, three quality paths) with the requester (name, avatar, id, type),
 * the request time and message, and four score fields. It does not extend Entity and computes
 * nothing, so totals or averages of the scores are left to callers.
 */
package com.velnora.student.app.model.course.recite;

/**
 * 点评申请详情，aNum..dNum 为各项评分
 */
public class VideoReciteModel {

    private String coursePic;
    private String courseTitle;
    private String teacherName;
    private String teacherId;
    /**
     * A float price, matching the topic detail page rather than the int prices of the list rows.
     */
    private float coursePrice;
    /**
     * Defaults to false, so an unset value reads as not bought.
     */
    private boolean isBuy;
    /**
     * The low, medium and high paths are independent; none is filled from another, so a missing
     * quality stays null.
     */
    private String courseLowPath;
    private String courseMediumPath;
    private String courseHighPath;
    private String username;
    private String pic;
    private String userId;
    /**
     * A bare int with no meaning given here; WaitReciteModel documents 0 as an ordinary student
     * only for its own field.
     */
    private int type;
    /**
     * The creation time is raw text and is never parsed here.
     */
    private String created_at;
    private String message;
    /**
     * Four separate float scores; any average is the caller's job, for example 4, 5, 3 and 4
     * average to 16/4 = 4.0.
     */
    private float aNum;
    private float bNum;
    private float cNum;
    private float dNum;

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public float getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(float coursePrice) {
        this.coursePrice = coursePrice;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getCourseLowPath() {
        return courseLowPath;
    }

    public void setCourseLowPath(String courseLowPath) {
        this.courseLowPath = courseLowPath;
    }

    public String getCourseMediumPath() {
        return courseMediumPath;
    }

    public void setCourseMediumPath(String courseMediumPath) {
        this.courseMediumPath = courseMediumPath;
    }

    public String getCourseHighPath() {
        return courseHighPath;
    }

    public void setCourseHighPath(String courseHighPath) {
        this.courseHighPath = courseHighPath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessors getaNum and setaNum keep the lowercase letter after get and set, so JavaBeans
     * naming maps them to the property aNum; the same holds for bNum, cNum and dNum.
     */
    public float getaNum() {
        return aNum;
    }

    public void setaNum(float aNum) {
        this.aNum = aNum;
    }

    public float getbNum() {
        return bNum;
    }

    public void setbNum(float bNum) {
        this.bNum = bNum;
    }

    public float getcNum() {
        return cNum;
    }

    public void setcNum(float cNum) {
        this.cNum = cNum;
    }

    public float getdNum() {
        return dNum;
    }

    public void setdNum(float dNum) {
        this.dNum = dNum;
    }
}
