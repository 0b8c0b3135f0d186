// Stand-in for xUtils 2 Selector: a query on an entity class's table for DbUtils.findAll/findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> type;
	private WhereBuilder where;
	private String orderBy;
	private int limit = -1;
	private int offset;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = column + (desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return type;
	}

	/** The query on table, with ? for each value of getArgs(). */
	public String toSql(String table) {
		// LIMIT -1 means no limit in SQLite. Unlike xUtils 2, which writes LIMIT and OFFSET only
		// for a limit above 0, an offset without a limit still applies here.
		return "SELECT * FROM " + table + (where == null ? "" : " WHERE " + where)
				+ (orderBy == null ? "" : " ORDER BY " + orderBy) + " LIMIT " + limit + " OFFSET " + offset;
	}

	public String[] getArgs() {
		return where == null ? new String[0] : where.getArgs();
	}
}
