/*
 * One chapter of a topic's contents, with an id, a title and its sections as SubCatalogModel
 * entries.
 */
package com.velnora.student.app.model.comment.homepage;

import com.seldeno.mayi.base.model.Entity;
import java.util.List;

/**
 * 专题目录章
 */
public class CatalogModel extends Entity {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * Starts as null, not empty, until setSection runs, so readers must check it before iterating.
     */
    private List<SubCatalogModel> section;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubCatalogModel> getSection() {
        return section;
    }

    public void setSection(List<SubCatalogModel> section) {
        this.section = section;
    }
}
