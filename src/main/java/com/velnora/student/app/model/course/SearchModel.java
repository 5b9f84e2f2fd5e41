/*
 * Holds one search hit: id, teacher avatar and name, a title, a whole-number price and a
 * countpeople string. It extends Entity and stores values unchanged.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;

/**
 * 搜索结果项
 */
public class SearchModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String teacherPic;
    private String teacherName;
    private String title;
    /**
     * An int price, unlike the float on the topic detail page, so comparing prices across the two
     * needs a conversion.
     */
    private int price;
    /**
     * Kept as a String as received; it is displayed, not computed.
     */
    private String countpeople;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCountpeople() {
        return countpeople;
    }

    public void setCountpeople(String countpeople) {
        this.countpeople = countpeople;
    }
}
