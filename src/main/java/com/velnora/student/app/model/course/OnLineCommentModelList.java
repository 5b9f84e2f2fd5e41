/*
 * Wraps OnLineCommentModel items for the ListEntity interface; getList and getData hand out the
 * same list, which setData replaces.
 */
package com.velnora.student.app.model.course;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class OnLineCommentModelList extends Entity implements ListEntity<OnLineCommentModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null, so a new instance yields an empty list until setData is called.
     */
    private List<OnLineCommentModel> data = new ArrayList<OnLineCommentModel>();

    public List<OnLineCommentModel> getList() {
        return data;
    }

    public List<OnLineCommentModel> getData() {
        return data;
    }

    public void setData(List<OnLineCommentModel> data) {
        this.data = data;
    }
}
