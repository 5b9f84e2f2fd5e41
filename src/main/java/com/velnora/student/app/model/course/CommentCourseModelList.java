/*
 * Wraps CommentCourseModel items for the ListEntity interface; getList and getData hand out the
 * same list, which setData replaces.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentCourseModelList extends Entity implements ListEntity<CommentCourseModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null, so a new instance yields an empty list until setData is called.
     */
    private List<CommentCourseModel> data = new ArrayList<CommentCourseModel>();

    public List<CommentCourseModel> getList() {
        return data;
    }

    public List<CommentCourseModel> getData() {
        return data;
    }

    public void setData(List<CommentCourseModel> data) {
        this.data = data;
    }
}
