/*
 * Data entry for one home-page banner: an image path, a numeric target type, a target id string
 * and a title. It adds no behaviour to its Entity base.
 */
package com.velnora.student.app.model.banner;

import com.seldeno.mayi.base.model.Entity;

/**
 * 首页 banner：type 2 老师主页，3 专题，4 点评视频，url 为目标 id
 */
public class BannerModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String path;
    /**
     * Any int is stored as given; values other than the three listed in the class note carry no
     * meaning here.
     */
    private int type;
    private String url;
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
