/*
 * Holds one row in a list of review courses: id, cover, teacher name and teacher id, title, price,
 * a coursePlayView string, company and intro. It extends the shared Entity base and adds no logic.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;

/**
 * 点评课程列表项
 */
public class CoursesCommentModel extends Entity {

    private static final long serialVersionUID = 1L;

    /**
     * The id names this course row, separate from teacherId further down.
     */
    private String id;
    private String pic;
    private String teachername;
    private String courseTitle;
    /**
     * Whole-number int price, so a fractional amount cannot be stored.
     */
    private int coursePrice;
    /**
     * Kept as text exactly as received; nothing here reads or checks it.
     */
    private String coursePlayView;
    private String company;
    private String intro;
    /**
     * teacherId sits beside teachername, so a row can show the name and also refer to that teacher
     * by id without another lookup.
     */
    private String teacherId;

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

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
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

    public String getCoursePlayView() {
        return coursePlayView;
    }

    public void setCoursePlayView(String coursePlayView) {
        this.coursePlayView = coursePlayView;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
