/*
 * Holds a student's home page: id, avatar, name, a user type, focus and friends as Strings, and a
 * follow flag. It does not extend Entity.
 */
package com.velnora.student.app.model.comment.homepage;

/**
 * 学员主页信息
 */
public class StudentInfoModel {

    private String id;
    private String pic;
    private String username;
    /** 0 普通学员 */
    private int type;
    /**
     * focus and friends are Strings, shown as given and never parsed here.
     */
    private String focus;
    private String friends;
    /** 0 未关注 */
    private int followed;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public int getFollowed() {
        return followed;
    }

    /**
     * Stored as an int rather than a boolean, so values other than 0 and 1 pass through unchecked.
     */
    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
