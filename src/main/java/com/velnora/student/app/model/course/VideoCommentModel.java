/*
 * Holds one entry in the user's list of review videos. It pairs the request with the reviewed
 * video and carries a title, two names, two time strings, a cover, a price and a play string. It
 * extends Entity and adds no logic.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;

/**
 * 我的点评视频列表项：id 为申请 id，courseId 为点评视频 id
 */
public class VideoCommentModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String courseId;
    private String courseTitle;
    private String teacherName;
    /**
     * Holds both teacherName and userName, so a row can show two people without any lookup.
     */
    private String userName;
    private String created_at;
    /**
     * created_at and lastCheckTime are raw strings; sorting or comparing them needs the caller to
     * parse them.
     */
    private String lastCheckTime;
    private String pic;
    /**
     * Whole-number price, as in the other list rows.
     */
    private int coursePrice;
    /**
     * Stored as text exactly as received.
     */
    private String coursePlayView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCoursePlayView() {
        return coursePlayView;
    }

    public void setCoursePlayView(String coursePlayView) {
        this.coursePlayView = coursePlayView;
    }
}
