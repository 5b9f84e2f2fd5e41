/*
 * Holds one row in a teacher list: id, avatar, name, company, a current and an original price, and
 * a comments string. It extends the shared Entity base.
 */
package com.velnora.student.app.model.comment;

import com.seldeno.mayi.base.model.Entity;

/**
 * 老师列表项
 */
public class TeacherModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    private String username;
    private String company;
    /**
     * Both prices are whole ints and independent of each other; nothing checks that originalPrice
     * is the larger.
     */
    private int price;
    private int originalPrice;
    /**
     * A single String, so it carries no CommentModel objects and callers read it as text.
     */
    private String comments;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
