/*
 * Holds one row in a topic course list: id, cover, two name fields, title, a whole-number price,
 * study and buy counts as Strings, and a taken-down flag. It extends Entity and stores every value
 * unchanged.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;

/**
 * 专题课程列表项
 */
public class CoursesTopicsModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    /**
     * Carries both realname and teachername; nothing here relates the two.
     */
    private String realname;
    private String teachername;
    private String courseTitle;
    private int coursePrice;
    /**
     * Study and buy counts are Strings shown as given; summing or comparing them needs parsing
     * first.
     */
    private String courseStudyNum;
    private String courseBuyNum;
    /** true 已下架 */
    private boolean isDown;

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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    public String getCourseStudyNum() {
        return courseStudyNum;
    }

    public void setCourseStudyNum(String courseStudyNum) {
        this.courseStudyNum = courseStudyNum;
    }

    public String getCourseBuyNum() {
        return courseBuyNum;
    }

    public void setCourseBuyNum(String courseBuyNum) {
        this.courseBuyNum = courseBuyNum;
    }

    /**
     * Named getIsDown, so JavaBeans naming derives the property isDown from it, matching the field
     * name.
     */
    public boolean getIsDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }
}
