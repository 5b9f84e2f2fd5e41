/*
 * Holds one online course entry as plain data: course id, teacher name and id, video title, cover
 * picture, play count and price. Its getters and setters copy values in and out with no checks.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;

public class OnLineCommentModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String OCourseId;       //课程id
    private String OTeacherName;    // 老师名称,
    private String teacherId;       //老师id
    private String CTitle;          // 视频标题,
    private String pic;            // 视频封面,
    /**
     * Play count is a String here, unlike the int in CommentCourseModel, so it keeps whatever text
     * it was given and must be parsed before any arithmetic.
     */
    private String CPlayView;       // 播放量,
    private int CPrice;          // 课程价格

    public String getOCourseId() {
        return OCourseId;
    }

    public void setOCourseId(String OCourseId) {
        this.OCourseId = OCourseId;
    }

    public String getOTeacherName() {
        return OTeacherName;
    }

    public void setOTeacherName(String OTeacherName) {
        this.OTeacherName = OTeacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getCTitle() {
        return CTitle;
    }

    public void setCTitle(String CTitle) {
        this.CTitle = CTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCPlayView() {
        return CPlayView;
    }

    public void setCPlayView(String CPlayView) {
        this.CPlayView = CPlayView;
    }

    public int getCPrice() {
        return CPrice;
    }

    public void setCPrice(int CPrice) {
        this.CPrice = CPrice;
    }
}
