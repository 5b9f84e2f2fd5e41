/*
 * Entity carrying CoursesTopicsModel entries under ListEntity; getList and getData both return the
 * same underlying list.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CoursesTopicsList extends Entity implements ListEntity<CoursesTopicsModel> {
	private static final long serialVersionUID = 1L;

	/**
	 * Begins as an empty ArrayList, so callers iterate nothing rather than fail before setData is
	 * called.
	 */
	private List<CoursesTopicsModel> data = new ArrayList<>();

    @Override
    public List<CoursesTopicsModel> getList() {
		return data;
	}

	public List<CoursesTopicsModel> getData() {
		return data;
	}

	public void setData(List<CoursesTopicsModel> data) {
		this.data = data;
	}

	


}
