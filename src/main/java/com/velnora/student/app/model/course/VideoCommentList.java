/*
 * Wraps VideoCommentModel items for the ListEntity interface; getList and getData hand out the
 * same list, which setData replaces.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentList extends Entity implements ListEntity<VideoCommentModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null, so a new instance yields an empty list until setData is called.
     */
    private List<VideoCommentModel> data = new ArrayList<VideoCommentModel>();

    public List<VideoCommentModel> getList() {
        return data;
    }

    public List<VideoCommentModel> getData() {
        return data;
    }

    public void setData(List<VideoCommentModel> data) {
        this.data = data;
    }
}
