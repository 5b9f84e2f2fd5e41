/*
 * Holds a topic's detail page, joining course fields (title, price, cover, intro, notice) with
 * teacher fields (name, id, avatar, company) and three flags for bought, free and collected. It
 * does not extend Entity, and no field is derived from another.
 */
package com.velnora.student.app.model.comment.homepage;

/**
 * 专题详情
 */
public class TopicsDetailModel {

    private String courseTitle;
    /**
     * The price is a float here, while the list rows use int prices, so this page can carry
     * decimals; a float also cannot hold every decimal exactly, such as 0.1.
     */
    private float coursePrice;
    private String teacherName;
    private String teacherId;
    /**
     * The three flags default to false, so an unset value reads as not bought, not free and not
     * collected.
     */
    private boolean isBuy;
    private boolean isFree;
    private boolean isCollection;
    /**
     * coursePic and pic are two separate image fields, and neither is filled from the other.
     */
    private String coursePic;
    private String pic;
    private String company;
    private String courseIntro;
    private String courseNotice;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public float getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(float coursePrice) {
        this.coursePrice = coursePrice;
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

    /**
     * The getIs prefix makes JavaBeans naming give the properties isBuy, isFree and isCollection,
     * matching the field names.
     */
    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getCourseNotice() {
        return courseNotice;
    }

    public void setCourseNotice(String courseNotice) {
        this.courseNotice = courseNotice;
    }
}
