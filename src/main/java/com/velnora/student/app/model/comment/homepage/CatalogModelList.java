/*
 * Entity exposing a list of CatalogModel entries through ListEntity. getList and getData hand back
 * the same stored list.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CatalogModelList extends Entity implements ListEntity<CatalogModel> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Initialised empty, so readers get an empty list rather than null until setData replaces it.
	 */
	private List<CatalogModel> data = new ArrayList<>();

	@Override
    public List<CatalogModel> getList() {
		return data;
	}

	public List<CatalogModel> getData() {
		return data;
	}

	public void setData(List<CatalogModel> data) {
		this.data = data;
	}
	
	
	
}
