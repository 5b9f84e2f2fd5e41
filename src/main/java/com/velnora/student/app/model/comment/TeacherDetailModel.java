/*
 * Holds a teacher's detail page: profile fields, an intro video string, a current and an original
 * price, a stock count and a follow flag. Unlike the list rows it does not extend Entity and
 * declares no serial id. Every value is set and read back unchanged.
 */
package com.velnora.student.app.model.comment;

/**
 * 老师主页详情
 */
public class TeacherDetailModel {

    private String id;
    private String username;
    private String company;
    private String pic;
    private String intro;
    private String video;
    /**
     * The fan count is a String, so display code shows it without parsing.
     */
    private String fans;
    /**
     * price and originalPrice are separate ints; nothing here checks that one is higher than the
     * other.
     */
    private int price;
    private int originalPrice;
    /** >0 可申请点评 */
    private int stock;
    /** 0 未关注 */
    private int followed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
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

    public int getStock() {
        return stock;
    }

    /**
     * No lower bound is enforced, so a negative stock is stored as given and, like 0, fails the
     * greater-than-zero rule.
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
