/*
 * Wraps a page of UserOrder rows for the base ListEntity contract. getList and getData both return
 * the single data field, so whatever setData stores is what both getters return.
 */
package com.velnora.student.app.model.personal.order;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * getList 与 getData 返回同一列表，初始为空列表。
 */
public class UserOrderList extends Entity implements ListEntity<UserOrder> {

    private static final long serialVersionUID = 1L;

    private List<UserOrder> data = new ArrayList<UserOrder>();

    public List<UserOrder> getList() {
        return data;
    }

    public List<UserOrder> getData() {
        return data;
    }

    /**
     * Accepts null, after which both getters return null instead of an empty list.
     */
    public void setData(List<UserOrder> data) {
        this.data = data;
    }
}
