/*
 * Wraps a page of MessageModel items for the base ListEntity contract. getList and getData both
 * return the single data field, so a list swapped in by setData is what getList returns
 * afterwards.
 */
package com.velnora.student.app.model.personal.message;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * getList 与 getData 返回同一列表，初始为空列表。
 */
public class MessageModelList extends Entity implements ListEntity<MessageModel> {

    private static final long serialVersionUID = 1L;

    private List<MessageModel> data = new ArrayList<MessageModel>();

    public List<MessageModel> getList() {
        return data;
    }

    public List<MessageModel> getData() {
        return data;
    }

    /**
     * Accepts null, after which both getters return null instead of an empty list.
     */
    public void setData(List<MessageModel> data) {
        this.data = data;
    }
}
