/*
 * Holds one followed user or friend: id, avatar, name, company and a type code. It extends the
 * shared Entity base and stores each value unchanged.
 */
package com.velnora.student.app.model.personal;

import com.seldeno.mayi.base.model.Entity;

/**
 * 关注/好友：type 0 学员，1 老师，2 名师
 */
public class FriendModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    private String username;
    /**
     * company is set only by callers; nothing here ties it to type.
     */
    private String company;
    private int type;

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; values outside 0 to 2 are stored without a check.
     */
    public void setType(int type) {
        this.type = type;
    }
}
