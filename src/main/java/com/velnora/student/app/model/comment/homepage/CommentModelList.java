/*
 * Wraps a page of CommentModel rows for the ListEntity contract, sharing one backing list between
 * its two getters.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * getList 与 getData 返回同一列表，初始为空列表。
 */
public class CommentModelList extends Entity implements ListEntity<CommentModel> {

    private static final long serialVersionUID = 1L;

    private List<CommentModel> data = new ArrayList<CommentModel>();

    public List<CommentModel> getList() {
        return data;
    }

    public List<CommentModel> getData() {
        return data;
    }

    /**
     * Replaces the reference outright, so null here makes both getters return null afterwards.
     */
    public void setData(List<CommentModel> data) {
        this.data = data;
    }
}
