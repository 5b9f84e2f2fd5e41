/*
 * Holds one user's profile and account data as a mutable bean. Each private field has a getter
 * that returns it as stored and a setter that overwrites it, with no checks, defaults or derived
 * values. It implements Serializable, so an instance can be written out and read back whole. None
 * of the fields is transient, so all of them, including password and code, are part of that
 * serialized form.
 */
package com.velnora.student.app.model.personal;

import java.io.Serializable;

/**
 * 用户信息；yaoqingma 为本人邀请码，fromyaoqingma 为注册时填写的邀请码
 */
public class UserInfo implements Serializable {

    /**
     * Data serialized under one value is rejected when read into a class declaring another, so
     * changing it stops old serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    /**
     * Stored exactly as passed to the setter and included in serialization like every other field.
     */
    private String password;
    private String phone;
    private String pic;
    /** 1 男，2 女 */
    private int sex;
    /** 0 学生，1 老师 */
    private int type;
    /**
     * Grade, province, city and learning duration are all Strings, so numeric values arrive as
     * text and need parsing by the caller before any arithmetic.
     */
    private String pianoGrade;
    private String provinceId;
    private String cityId;
    private String learnYear;
    private String learnMonth;
    /** <=0 未设置 */
    private int birthYear;
    /**
     * No range rule is kept for month and day; they are taken as set, unlike birthYear, whose
     * non-positive values mean unset.
     */
    private int birthMonth;
    private int birthDay;
    private String yaoqingma;
    private String fromyaoqingma;
    /** 注册时的短信验证码，随注册请求交给服务器核对 */
    private String code;
    /**
     * Both are plain Strings whose content this class never interprets.
     */
    private String myFocus;
    private String myFriends;
    /** 未读消息数 */
    private int messageNum;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Any int is accepted; values other than 1 and 2 are stored unchanged.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; values other than 0 and 1 pass through unchanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getPianoGrade() {
        return pianoGrade;
    }

    public void setPianoGrade(String pianoGrade) {
        this.pianoGrade = pianoGrade;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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

    public int getBirthYear() {
        return birthYear;
    }

    /**
     * Store 0 or a negative value to mark the birth year as unset.
     */
    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public String getYaoqingma() {
        return yaoqingma;
    }

    public void setYaoqingma(String yaoqingma) {
        this.yaoqingma = yaoqingma;
    }

    public String getFromyaoqingma() {
        return fromyaoqingma;
    }

    public void setFromyaoqingma(String fromyaoqingma) {
        this.fromyaoqingma = fromyaoqingma;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMyFocus() {
        return myFocus;
    }

    public void setMyFocus(String myFocus) {
        this.myFocus = myFocus;
    }

    public String getMyFriends() {
        return myFriends;
    }

    public void setMyFriends(String myFriends) {
        this.myFriends = myFriends;
    }

    public int getMessageNum() {
        return messageNum;
    }

    /**
     * No lower bound is enforced; a negative count is stored as given.
     */
    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
