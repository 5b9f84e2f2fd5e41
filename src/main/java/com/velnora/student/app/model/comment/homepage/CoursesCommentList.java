/*
 * Entity wrapping CoursesCommentModel entries for the ListEntity contract, where getList and
 * getData return one shared list.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CoursesCommentList extends Entity implements ListEntity<CoursesCommentModel> {
	private static final long serialVersionUID = 1L;

	/**
	 * The default empty ArrayList keeps getList non-null, unless setData later stores null.
	 */
	private List<CoursesCommentModel> data = new ArrayList<>();

	@Override
    public List<CoursesCommentModel> getList() {
		return data;
	}

	public List<CoursesCommentModel> getData() {
		return data;
	}

	public void setData(List<CoursesCommentModel> data) {
		this.data = data;
	}
	
}
