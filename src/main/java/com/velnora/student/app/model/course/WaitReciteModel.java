/*
 * Holds one pending review request: the course cover, the requester's name, avatar, id and type,
 * the request title, time and message, learning-history fields, and three playback strings by
 * quality. It does not extend Entity and has no serial id. No value is checked or derived, so
 * choosing a stream and formatting the history fall to callers.
 */
package com.velnora.student.app.model.course;

/**
 * 待点评的申请详情，high/medium/low 为播放地址
 */
public class WaitReciteModel {

    private String coursePic;
    private String username;
    /** 0 普通学员 */
    private int type;
    private String applyTitle;
    private String applyTime;
    private String message;
    /**
     * Learning time is split into year and month Strings; a total such as 2 years 3 months becomes
     * 27 months only after the caller parses both.
     */
    private String learnYear;
    private String learnMonth;
    /**
     * The grade is text, so a non-numeric label is stored as given.
     */
    private String pianoGrade;
    private String pic;
    /**
     * userId identifies the requester, while username and pic serve display.
     */
    private String userId;
    /**
     * The three playback strings are independent; nothing here picks one or falls back when one is
     * null, so the caller must choose and handle a missing one.
     */
    private String high;
    private String medium;
    private String low;

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getApplyTitle() {
        return applyTitle;
    }

    public void setApplyTitle(String applyTitle) {
        this.applyTitle = applyTitle;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLearnYear() {
        return learnYear;
    }

    public void setLearnYear(String learnYear) {
        this.learnYear = learnYear;
    }

    public String getLearnMonth() {
        return learnMonth;
    }

    public void setLearnMonth(String learnMonth) {
        this.learnMonth = learnMonth;
    }

    public String getPianoGrade() {
        return pianoGrade;
    }

    public void setPianoGrade(String pianoGrade) {
        this.pianoGrade = pianoGrade;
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

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }
}
