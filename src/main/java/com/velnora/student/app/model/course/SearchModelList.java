/*
 * Wraps a page of SearchModel hits for the ListEntity contract, with both getters backed by one
 * list.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * getList 与 getData 返回同一列表，初始为空列表。
 */
public class SearchModelList extends Entity implements ListEntity<SearchModel> {

    private static final long serialVersionUID = 1L;

    private List<SearchModel> data = new ArrayList<SearchModel>();

    public List<SearchModel> getList() {
        return data;
    }

    public List<SearchModel> getData() {
        return data;
    }

    /**
     * Replaces the reference outright, so null here makes both getters return null from then on.
     */
    public void setData(List<SearchModel> data) {
        this.data = data;
    }
}
