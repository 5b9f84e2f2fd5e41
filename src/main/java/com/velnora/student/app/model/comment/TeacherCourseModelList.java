/*
 * Entity that supplies TeacherCourseModel entries through the ListEntity contract; getList and
 * getData return the same list object.
 */
package com.velnora.student.app.model.comment;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseModelList extends Entity implements ListEntity<TeacherCourseModel> {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty ArrayList, so getList never returns null unless setData is handed null.
     */
    private List<TeacherCourseModel> data = new ArrayList<>();

    @Override
    public List<TeacherCourseModel> getList() {
        return data;
    }

	public List<TeacherCourseModel> getData() {
		return data;
	}

	public void setData(List<TeacherCourseModel> data) {
		this.data = data;
	}
}
