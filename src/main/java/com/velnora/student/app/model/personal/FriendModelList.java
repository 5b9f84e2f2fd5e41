/*
 * Wraps FriendModel items for the ListEntity interface; getList and getData hand out the same
 * list, which setData replaces.
 */
package com.velnora.student.app.model.personal;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendModelList extends Entity implements ListEntity<FriendModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null, so a new instance yields an empty list until setData is called.
     */
    private List<FriendModel> data = new ArrayList<FriendModel>();

    public List<FriendModel> getList() {
        return data;
    }

    public List<FriendModel> getData() {
        return data;
    }

    public void setData(List<FriendModel> data) {
        this.data = data;
    }
}
