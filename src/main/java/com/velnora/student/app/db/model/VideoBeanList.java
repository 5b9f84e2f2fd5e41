/*
 * Video list entity in which ListEntity.getList and the data property share one list, so whatever
 * setData stores is what list consumers read through getList.
 */
package com.velnora.student.app.db.model;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import com.velnora.student.app.db.model.VideoBean;
import java.util.ArrayList;
import java.util.List;

/**
 * getList 与 getData 返回同一列表，初始为空列表。
 */
public class VideoBeanList extends Entity implements ListEntity<VideoBean> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getList returns null only after setData(null).
     */
    private List<VideoBean> data = new ArrayList<VideoBean>();

    public List<VideoBean> getList() {
        return data;
    }

    public List<VideoBean> getData() {
        return data;
    }

    public void setData(List<VideoBean> data) {
        this.data = data;
    }
}
