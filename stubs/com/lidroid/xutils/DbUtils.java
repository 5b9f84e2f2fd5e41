// Stand-in for xUtils' (com.lidroid.xutils) DbUtils: a small object store on android.database.sqlite.
// Columns come from the @Id/@Column annotations of the entity's fields, the table (named by @Table) is
// created on first use, and every value goes to SQLite as a bound parameter.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;
	private final Map<Class<?>, Entity> tables = new HashMap<Class<?>, Entity>();
	private boolean debug;
	private boolean allowTransaction;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Unlike xUtils, which drops all tables on a version change when no upgrade listener is given
	 * and reuses one instance per database name, this stub keeps the tables and opens a new
	 * instance on every call.
	 */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int old = utils.db.getVersion();
		if (old != dbVersion) {
			if (old != 0 && listener != null) {
				listener.onUpgrade(utils, old, dbVersion);
			}
			utils.db.setVersion(dbVersion);
		}
		return utils;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	/** Inserts the entity; an auto-increment id gets the new row id written back. */
	public void save(Object entity) throws DbException {
		Entity e = table(entity.getClass());
		ContentValues values = values(e, entity, null);
		if (e.autoId) {
			values.remove(e.idColumn);
		}
		begin();
		try {
			long rowId = db.insertOrThrow(e.name, null, values);
			// Unlike xUtils, where save leaves the entity's id alone and only saveBindingId writes
			// the new row id back, this stub's save writes it back.
			if (e.autoId) {
				if (e.idField.getType() == long.class || e.idField.getType() == Long.class) {
					e.idField.set(entity, rowId);
				} else {
					e.idField.set(entity, (int) rowId);
				}
			}
			done();
		} catch (Exception ex) {
			throw new DbException(ex);
		} finally {
			end();
		}
	}

	public void delete(Object entity) throws DbException {
		Entity e = table(entity.getClass());
		begin();
		try {
			db.delete(e.name, "\"" + e.idColumn + "\" = ?", new String[] { idArg(e, entity) });
			done();
		} catch (Exception ex) {
			throw new DbException(ex);
		} finally {
			end();
		}
	}

	/** Writes the named columns (all mapped columns when none are named) of the row with the entity's id. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Entity e = table(entity.getClass());
		ContentValues values = values(e, entity, updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames));
		values.remove(e.idColumn);
		begin();
		try {
			db.update(e.name, values, "\"" + e.idColumn + "\" = ?", new String[] { idArg(e, entity) });
			done();
		} catch (Exception ex) {
			throw new DbException(ex);
		} finally {
			end();
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector, "");
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	private List<Object> query(Selector selector, String limit) throws DbException {
		Entity e = table(selector.getEntityType());
		String sql = "SELECT * FROM \"" + e.name + "\"" + selector + limit;
		if (debug) {
			Log.d("DbUtils", sql);
		}
		List<Object> result = new ArrayList<Object>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, selector.getArgs());
			Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				Object item = ctor.newInstance();
				for (Map.Entry<String, Field> col : e.columns.entrySet()) {
					int i = c.getColumnIndex(col.getKey());
					if (i >= 0) {
						read(c, i, col.getValue(), item);
					}
				}
				result.add(item);
			}
		} catch (Exception ex) {
			throw new DbException(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static void read(Cursor c, int i, Field f, Object item) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(item, null);
			}
		} else if (t == int.class || t == Integer.class) {
			f.set(item, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(item, c.getLong(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(item, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(item, c.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(item, c.getDouble(i));
		} else {
			f.set(item, c.getString(i));
		}
	}

	private static ContentValues values(Entity e, Object entity, List<String> only) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> col : e.columns.entrySet()) {
				if (only != null && !only.contains(col.getKey())) {
					continue;
				}
				Object v = col.getValue().get(entity);
				String k = col.getKey();
				if (v == null) {
					values.putNull(k);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(k, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(k, ((Number) v).longValue());
				} else if (v instanceof Boolean) {
					values.put(k, (Boolean) v ? 1 : 0);
				} else {
					values.put(k, v.toString());
				}
			}
		} catch (IllegalAccessException ex) {
			throw new DbException(ex);
		}
		return values;
	}

	private static String idArg(Entity e, Object entity) throws DbException {
		try {
			return String.valueOf(e.idField.get(entity));
		} catch (IllegalAccessException ex) {
			throw new DbException(ex);
		}
	}

	private void begin() {
		if (allowTransaction) {
			db.beginTransaction();
		}
	}

	private void done() {
		if (allowTransaction) {
			db.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			db.endTransaction();
		}
	}

	/** Maps the class and creates its table the first time it is used. */
	private Entity table(Class<?> type) throws DbException {
		Entity e = tables.get(type);
		if (e == null) {
			e = new Entity(type);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(e.name).append("\" (");
			for (Map.Entry<String, Field> col : e.columns.entrySet()) {
				Class<?> t = col.getValue().getType();
				String sqlType = t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL"
						: t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class ? "INTEGER" : "TEXT";
				if (sql.charAt(sql.length() - 1) != '(') {
					sql.append(", ");
				}
				sql.append('"').append(col.getKey()).append("\" ").append(sqlType);
				if (col.getKey().equals(e.idColumn)) {
					sql.append(e.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			sql.append(')');
			if (debug) {
				Log.d("DbUtils", sql.toString());
			}
			try {
				db.execSQL(sql.toString());
			} catch (Exception ex) {
				throw new DbException(ex);
			}
			tables.put(type, e);
		}
		return e;
	}

	/** Table name, id column and column-to-field map of an entity class. */
	private static class Entity {
		final String name;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();
		String idColumn;
		Field idField;
		boolean autoId;

		Entity(Class<?> type) throws DbException {
			Table table = type.getAnnotation(Table.class);
			name = table != null ? table.name() : type.getName().replace('.', '_');
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					Id id = f.getAnnotation(Id.class);
					Column column = f.getAnnotation(Column.class);
					if (id != null) {
						f.setAccessible(true);
						idColumn = id.column();
						idField = f;
						autoId = f.getType() == int.class || f.getType() == long.class
								|| f.getType() == Integer.class || f.getType() == Long.class;
						columns.put(idColumn, f);
					} else if (column != null) {
						f.setAccessible(true);
						columns.put(column.column(), f);
					}
				}
			}
			if (idField == null) {
				throw new DbException("no @Id field in " + type.getName());
			}
		}
	}
}
