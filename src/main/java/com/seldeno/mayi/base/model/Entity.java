/*
 * Empty serializable base type; list results bound their items to it.
 */
package com.seldeno.mayi.base.model;

import java.io.Serializable;

/**
 * 
 * 网络获取数据实体基类
 * 
 */
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;
}
