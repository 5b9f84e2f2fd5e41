/*
 * Holds one course row on a teacher's page: id, cover image, teacher name, title, price and a
 * study count, each stored as given with no validation.
 */
package com.velnora.student.app.model.comment;

import com.seldeno.mayi.base.model.Entity;

/**
 * 老师主页的课程列表项
 */
public class TeacherCourseModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    private String username;
    private String courseTitle;
    /**
     * Stored as an int, so the price cannot carry a fractional amount.
     */
    private int coursePrice;
    /**
     * Kept as a String rather than a number, so callers format or parse it themselves and may get
     * null.
     */
    private String studyNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }
}
