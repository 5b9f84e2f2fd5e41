// Stand-in for xUtils' (com.lidroid.xutils) WhereBuilder: a WHERE clause of "column op ?" terms joined
// by AND; the values are kept apart and bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(value == null ? null : (value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString()));
		return this;
	}

	/** The values, in the order of the placeholders in toString(). */
	public List<String> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
