/*
 * Serializable result exposing a list of Entity subtypes, read page by page.
 */
package com.seldeno.mayi.base.model;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Entity> extends Serializable {
    public List<T> getList();
}
