// Stand-in for xUtils' (com.lidroid.xutils) Selector: entity type, optional WHERE and ORDER BY of a query
// run by DbUtils.findAll / findFirst.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String[] getArgs() {
		List<String> args = where == null ? new ArrayList<String>() : where.getArgs();
		return args.toArray(new String[args.size()]);
	}

	/** The clauses after "SELECT * FROM table", with "?" for each value. */
	@Override
	public String toString() {
		return (where == null ? "" : " WHERE " + where) + (orderBy == null ? "" : " ORDER BY " + orderBy);
	}
}
