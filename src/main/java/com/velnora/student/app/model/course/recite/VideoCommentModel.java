/*
 * Holds one video course as plain data: id, price and discount, three video path strings, two
 * status values, pictures, intro, teacher name and the viewer's collected and bought flags. Unlike
 * the other models here it does not extend Entity. Every accessor only reads or writes its field
 * with no checks.
 */
package com.velnora.student.app.model.course.recite;

public class VideoCommentModel {
    private String id;        // string 视频id
    /**
     * The deletion flag is a String, not a boolean, so it holds whatever text was set.
     */
    private String courseIsDel;
    /**
     * The price is a float while courseDiscount is a String; the two are stored independently and
     * nothing here derives one from the other.
     */
    private float coursePrice;
    private String courseHighPath;
    private String teacherId;      //老师id
    /**
     * The high, low and medium path fields are three separate strings; setting one does not fill
     * the others.
     */
    private String courseLowPath;
    private String company;
    /**
     * courseStatus and state are two independent ints; each is 0 until set.
     */
    private int courseStatus;
    private int state;
    private String courseDiscount;
    private String pic;
    private String intro;
    private String courseMediumPath;
    private String teachername;     //老师姓名
    /**
     * Both booleans default to false, so a model built without these values reads as not collected
     * and not bought.
     */
    private boolean isCollection;     //是否收藏
    private boolean isBuy;
    /**
     * coursePic is separate from pic; both may be set, and nothing here picks between them.
     */
    private String coursePic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseIsDel() {
        return courseIsDel;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setCourseIsDel(String courseIsDel) {
        this.courseIsDel = courseIsDel;
    }

    public float getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(float coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCourseHighPath() {
        return courseHighPath;
    }

    public void setCourseHighPath(String courseHighPath) {
        this.courseHighPath = courseHighPath;
    }

    public String getCourseLowPath() {
        return courseLowPath;
    }

    public void setCourseLowPath(String courseLowPath) {
        this.courseLowPath = courseLowPath;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCourseDiscount() {
        return courseDiscount;
    }

    public void setCourseDiscount(String courseDiscount) {
        this.courseDiscount = courseDiscount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCourseMediumPath() {
        return courseMediumPath;
    }

    public void setCourseMediumPath(String courseMediumPath) {
        this.courseMediumPath = courseMediumPath;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    /**
     * Named getIsCollection rather than isCollection, so by JavaBeans rules the property reads as
     * isCollection; getIsBuy follows the same pattern.
     */
    public boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }
}
