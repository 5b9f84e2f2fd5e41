/*
 * Serializable result type whose single member returns its list of Entity items.
 */
package com.seldeno.mayi.base.interf;

import com.seldeno.mayi.base.model.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 集合需要分页的集合，最好实现此接口，方便分析数据。
 */
public interface ListEntity<T extends Entity> extends Serializable {

    public List<T> getList();

}
