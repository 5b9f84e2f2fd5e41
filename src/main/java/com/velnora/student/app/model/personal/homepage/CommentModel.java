/*
 * Holds one course summary as plain data: id, title, purchase count, current and base price,
 * teacher name and picture. Its getters and setters copy values with no checks.
 */
package com.velnora.student.app.model.personal.homepage;

import com.seldeno.mayi.base.model.Entity;

public class CommentModel extends Entity {
    
    private String id;
    private String courseTitle;        // 课程标题,
    /**
     * The purchase count is a String, so it holds the text as given and is neither summed nor
     * checked here.
     */
    private String courseBuyNum;       // 购买数量
    private String courseDiscount;     // 视频当前价格
    /**
     * The base price is an int while the current price above is a String; both are stored
     * separately and nothing here compares them.
     */
    private int coursePrice;        // 视频基价
    private String teachername;        // 老师姓名
    private String pic;                // 课程图片
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCourseTitle() {
        return courseTitle;
    }
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }
    public String getCourseBuyNum() {
        return courseBuyNum;
    }
    public void setCourseBuyNum(String courseBuyNum) {
        this.courseBuyNum = courseBuyNum;
    }
    public String getCourseDiscount() {
        return courseDiscount;
    }
    public void setCourseDiscount(String courseDiscount) {
        this.courseDiscount = courseDiscount;
    }
    public int getCoursePrice() {
        return coursePrice;
    }
    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }
    public String getTeachername() {
        return teachername;
    }
    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }

}
