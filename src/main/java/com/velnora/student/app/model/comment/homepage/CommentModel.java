/*
 * Holds one comment: the author's id, avatar and two names, a like count, the addressed user's two
 * names, the text and a creation time. All are Strings and none is parsed.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;

/**
 * 评论
 */
public class CommentModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    private String username;
    /**
     * username and realname are separate fields, so display code picks which name to show.
     */
    private String realname;
    /**
     * The like count is a String, so changing it locally means parsing it and formatting it again.
     */
    private String likeNum;
    /**
     * Only the author has an id here; the addressed user is known by names alone, so this object
     * cannot link a reply target by id.
     */
    private String fromUserId;
    private String toUserName;
    private String toRealname;
    private String commentContent;
    /**
     * The creation time stays as raw text; ordering comments by it needs the caller to parse it.
     */
    private String created_at;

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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToRealname() {
        return toRealname;
    }

    public void setToRealname(String toRealname) {
        this.toRealname = toRealname;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
