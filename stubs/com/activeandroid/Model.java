// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.content.ContentProvider;

import java.util.List;

/**
 * Base class of the app's models: one object is one row of the table named by its {@code @Table},
 * with its {@code @Column} fields as columns and an INTEGER PRIMARY KEY AUTOINCREMENT id.
 */
public abstract class Model {
    /** Row id; null until the model is saved or when it was built in memory. Set by TableInfo. */
    Long id;

    public Long getId() {
        return id;
    }

    /** Inserts the row (first save) or updates it; returns the row id, null if the insert was ignored. */
    public Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = table.toValues(this);
        boolean updated = id != null && db.update(table.getSqlName(), values,
                '"' + table.getIdName() + "\"=?", new String[]{String.valueOf(id)}) > 0;
        // When the update changes no row, this stub inserts the row again under its old id;
        // ActiveAndroid only runs an update for a model that already has an id.
        if (!updated) {
            if (id != null) {
                values.put(table.getIdName(), id); // the row was deleted meanwhile: insert it again
            }
            long rowId = db.insert(table.getSqlName(), null, values);
            // A failed insert leaves id null in this stub, whereas ActiveAndroid stores the -1
            // that insert returned.
            id = rowId == -1 ? null : rowId;
        }
        notifyChange();
        return id;
    }

    /** Deletes the row of this model. */
    public void delete() {
        TableInfo table = TableInfo.of(getClass());
        TableInfo.execute("DELETE FROM " + table.getSqlName() + " WHERE \"" + table.getIdName() + "\"=?",
                new Object[]{id});
        notifyChange();
    }

    /** Loads the row with the given id, or null if there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo table = TableInfo.of(type);
        List<T> rows = table.query("SELECT * FROM " + table.getSqlName() + " WHERE \""
                + table.getIdName() + "\"=?", new Object[]{id});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Tells content observers of this row's URI (see ContentProvider.createUri) that it changed. */
    private void notifyChange() {
        if (id != null) {
            ActiveAndroid.getContext().getContentResolver()
                    .notifyChange(ContentProvider.createUri(getClass(), id), null);
        }
    }
}
