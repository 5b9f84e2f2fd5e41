/*
 * Wraps a page of TeacherModel rows for the ListEntity contract, with one backing list reachable
 * through two getters.
 */
package com.velnora.student.app.model.comment;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * getList 与 getData 返回同一列表，初始为空列表。
 */
public class TeacherModelList extends Entity implements ListEntity<TeacherModel> {

    private static final long serialVersionUID = 1L;

    private List<TeacherModel> data = new ArrayList<TeacherModel>();

    public List<TeacherModel> getList() {
        return data;
    }

    public List<TeacherModel> getData() {
        return data;
    }

    /**
     * Replaces the reference outright, so passing null makes both getters return null from then
     * on.
     */
    public void setData(List<TeacherModel> data) {
        this.data = data;
    }
}
