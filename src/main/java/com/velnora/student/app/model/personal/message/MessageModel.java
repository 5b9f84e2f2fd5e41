/*
 * Carries one message shown to the user as a bean extending Entity. Every accessor reads or writes
 * its field unchanged. The type, read flag and user type are raw ints, and tempId and courseType
 * are string codes, so callers compare against literal values.
 */
package com.velnora.student.app.model.personal.message;

import com.seldeno.mayi.base.model.Entity;
import com.velnora.student.app.db.model.VideoBean;

/**
 * 消息：type 0 平台通知，1 回复，2 点赞，3 关注，4 作品评分；isRead 0 未读
 */
public class MessageModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private int type;
    /** "0" 为未通过的申请 */
    private String tempId;
    private String content;
    /**
     * A nested video bean that stays null unless the setter supplies one.
     */
    private VideoBean noPassApplyInfo;
    private String actionId;
    /** 2 老师 */
    private int userType;
    /** "1" 点评视频，其它为专题 */
    private String courseType;
    private int isRead;
    /**
     * The timestamp is kept as raw text and never parsed into a date.
     */
    private String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTempId() {
        return tempId;
    }

    /**
     * Because this is a String code, it must be compared with "0" using equals, not ==.
     */
    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public VideoBean getNoPassApplyInfo() {
        return noPassApplyInfo;
    }

    public void setNoPassApplyInfo(VideoBean noPassApplyInfo) {
        this.noPassApplyInfo = noPassApplyInfo;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        // Only 2, meaning teacher, is defined; other values are stored without checks.
        this.userType = userType;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Any int is stored; only 0 is described as unread.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
