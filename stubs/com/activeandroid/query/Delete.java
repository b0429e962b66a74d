// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * {@code new Delete().from(Type.class)[.where(sql, args...)].execute()}: deletes the matching rows
 * (all rows without a where). The arguments are bound as SQL parameters.
 */
public final class Delete {
    private Class<? extends Model> type;
    private String where;
    private Object[] args;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Delete where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public void execute() {
        TableInfo table = TableInfo.of(type);
        String sql = "DELETE FROM " + table.getSqlName() + (where != null ? " WHERE " + where : "");
        TableInfo.execute(sql, args);
    }
}
