// Stand-in for xUtils 2 DbUtils: a small ORM on android.database.sqlite over one database file.
// Table: the @Table name, else the class's simple name, made on first use. Columns: the fields of
// type String, int, long, boolean (or boxed), named by @Column, else by the field; an int or long
// field "id" is the auto-increment key, set after save. Values always go as ? arguments.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	/**
	 * Only fields of these types become columns; other field types, such as double, float, Date or
	 * byte[], are skipped, whereas xUtils 2 has column converters for them.
	 */
	private static final List<Class<?>> TYPES = Arrays.asList(String.class, int.class, Integer.class,
			long.class, Long.class, boolean.class, Boolean.class);
	private final SQLiteDatabase db;
	private final Set<Class<?>> made = new HashSet<>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	/**
	 * Failures come out unchecked: SQLException from insertOrThrow, IllegalStateException from
	 * reflection. xUtils 2 declares and throws its checked DbException instead.
	 */
	public void save(Object entity) {
		long row = db.insertOrThrow(table(entity.getClass()), null, values(entity, new String[0]));
		try {
			for (Field f : fields(entity.getClass())) {
				// The new row id is written back into the id field, cut to 32 bits for an int
				// field. In xUtils 2, saveBindingId does this, while save leaves the entity's id
				// unchanged.
				if (isId(f)) f.set(entity, f.getType() == int.class ? (Object) (int) row : (Object) row);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the given columns (all but the key if none are given) of the rows where matches. */
	public void update(Object entity, WhereBuilder where, String... columns) {
		db.update(table(entity.getClass()), values(entity, columns), where.toString(), where.getArgs());
	}

	public void delete(Class<?> type, WhereBuilder where) {
		db.delete(table(type), where.toString(), where.getArgs());
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> list = new ArrayList<>();
		try (Cursor c = db.rawQuery(selector.toSql(table(type)), selector.getArgs())) {
			while (c.moveToNext()) list.add(read(type, c));
		}
		return list;
	}

	public <T> T findFirst(Selector selector) {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	private String table(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		// Without a @Table name, the simple class name is used, where xUtils 2 uses the full class
		// name with dots turned into underscores.
		String name = t == null || t.name().isEmpty() ? type.getSimpleName() : t.name();
		if (made.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			String sep = "";
			for (Field f : fields(type)) {
				sql.append(sep).append(column(f)).append(isId(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: f.getType() == String.class ? " TEXT" : " INTEGER");
				sep = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !TYPES.contains(f.getType())) continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static String column(Field f) {
		Column c = f.getAnnotation(Column.class);
		return c == null || c.column().isEmpty() ? f.getName() : c.column();
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class);
	}

	private static ContentValues values(Object entity, String[] columns) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				String col = column(f);
				if (isId(f) || columns.length > 0 && !Arrays.asList(columns).contains(col)) continue;
				Object v = f.get(entity);
				if (v == null) values.putNull(col);
				else if (v instanceof String) values.put(col, (String) v);
				else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
				else values.put(col, ((Number) v).longValue());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static <T> T read(Class<T> type, Cursor c) {
		try {
			Constructor<T> k = type.getDeclaredConstructor();
			k.setAccessible(true);
			T entity = k.newInstance();
			for (Field f : fields(type)) {
				int i = c.getColumnIndex(column(f));
				if (i < 0 || c.isNull(i)) continue;
				Class<?> t = f.getType();
				f.set(entity, t == String.class ? c.getString(i)
						: t == long.class || t == Long.class ? (Object) c.getLong(i)
						: t == boolean.class || t == Boolean.class ? (Object) (c.getInt(i) != 0)
						: (Object) c.getInt(i));
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
