// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code new Select().from(Type.class)[.where(sql, args...)][.groupBy(..)][.orderBy(..)][.limit(..)]}
 * then {@code execute()} for all rows or {@code executeSingle()} for the first one. The where
 * arguments are bound as SQL parameters.
 */
public final class Select {
    private Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private String groupBy;
    private String orderBy;
    private String limit;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    /** Adds a condition; a second call is joined with AND. */
    public Select where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public Select groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Select limit(String limit) {
        this.limit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return run(limit);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        TableInfo table = TableInfo.of(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.getSqlName());
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return table.query(sql.toString(), args.toArray());
    }
}
