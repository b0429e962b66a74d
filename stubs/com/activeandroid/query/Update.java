// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code new Update(Type.class).set("col=?", value).where("col=?", args...).execute()}: updates the
 * matching rows. All arguments are bound as SQL parameters.
 */
public final class Update {
    private final Class<? extends Model> type;
    private String set;
    private Object[] setArgs = new Object[0];
    private String where;
    private Object[] whereArgs = new Object[0];

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String set, Object... args) {
        this.set = set;
        this.setArgs = args;
        return this;
    }

    public Update where(String where, Object... args) {
        this.where = where;
        this.whereArgs = args;
        return this;
    }

    public void execute() {
        TableInfo table = TableInfo.of(type);
        String sql = "UPDATE " + table.getSqlName() + " SET " + set + (where != null ? " WHERE " + where : "");
        List<Object> args = new ArrayList<Object>(Arrays.asList(setArgs));
        args.addAll(Arrays.asList(whereArgs));
        TableInfo.execute(sql, args.toArray());
    }
}
