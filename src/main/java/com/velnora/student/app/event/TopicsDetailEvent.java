/*
 * One event type carries every payload for topic detail and comment actions, and tag decides which
 * fields matter. The fields are plain values with accessors and no validation, so a receiver reads
 * only the fields its tag case uses. Unset strings stay null and unset ints stay 0, so a receiver
 * cannot tell an unset pay_type from an explicit 0.
 */
package com.velnora.student.app.event;

import com.velnora.student.app.model.comment.homepage.TopicsDetailModel;

/**
 * 专题详情/评论事件：tag 1 详情已加载；tag 2 点赞(pay_type 1)、回复(pay_type 2)或付费提示(message)；
 * tag 3 删除评论 parentID。type 为空表示需要付费。
 */
public class TopicsDetailEvent extends BaseEvent {

    private int tag;
    private int pay_type;
    private String type;
    private String parentID;
    private String commentId;
    /**
     * Target user of a reply, given both as an id and as the display name in tousername.
     */
    private String toUserId;
    private String tousername;
    private String message;
    /**
     * Stays null unless the sender sets it; a receiver handling tag 1 expects it set.
     */
    private TopicsDetailModel detailModel;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TopicsDetailModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(TopicsDetailModel detailModel) {
        this.detailModel = detailModel;
    }
}
