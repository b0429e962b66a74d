// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Internal: the table of one model class (name, id column, annotated fields), created in the
 * database when the class is first registered, plus the SQL helpers the query classes share.
 * Not called by the app.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String name;
    private final String idName;
    private final List<Field> fields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        // A model class without @Table uses its simple class name as the table name.
        this.name = table != null ? table.name() : type.getSimpleName();
        this.idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    sqlType(field.getType()); // rejects unsupported field types early
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static void clear() {
        TABLES.clear();
    }

    /** Returns the table of a model class, creating it in the database on first use. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // This stub creates a table when its class is first registered; ActiveAndroid creates
            // tables only when the database is created or upgraded.
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            TABLES.put(type, info);
        }
        return info;
    }

    public String getName() {
        return name;
    }

    /** The table name quoted for use in SQL. */
    public String getSqlName() {
        return quote(name);
    }

    /** Authority of the row URIs (ContentProvider.createUri): the app's package name. */
    public static String authority() {
        return ActiveAndroid.getContext().getPackageName();
    }

    String getIdName() {
        return idName;
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                .append(" (").append(quote(idName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /**
     * Only strings, ints, longs, booleans, floats, doubles and models are accepted, and any other
     * type throws in this stub. ActiveAndroid also stores enums and byte arrays, and it stores
     * types such as Date through its serializers.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER"; // a model-typed field holds the id of the referenced row
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("Unsupported column type: " + t.getName());
    }

    private static String quote(String identifier) {
        return '"' + identifier + '"';
    }

    /** The column values of a model, for insert or update. */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String column = columnName(field);
                Object value = field.get(model);
                if (value instanceof Model) {
                    value = ((Model) value).getId();
                }
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Float) {
                    values.put(column, (Float) value);
                } else {
                    values.put(column, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a model from the current cursor row; a model-typed field is loaded by its stored id. */
    private Model fromCursor(Cursor cursor) {
        try {
            // Every row becomes a new object in this stub, whereas ActiveAndroid first looks the
            // id up in its entity cache and reuses the instance it holds.
            Model model = newInstance(type);
            model.id = cursor.getLong(cursor.getColumnIndexOrThrow(idName));
            for (Field field : fields) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else {
                    field.set(model, Model.load(t.asSubclass(Model.class), cursor.getLong(index)));
                }
            }
            return model;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Model newInstance(Class<? extends Model> type) {
        try {
            java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    /** Runs a SELECT on this table with its arguments bound, and returns the rows as models. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> query(String sql, final Object[] args) {
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory(factory, sql, null, null);
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                rows.add((T) fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Runs an UPDATE or DELETE with its arguments bound; returns the number of rows changed. */
    public static int execute(String sql, Object[] args) {
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Binds the "?" arguments by type: a model as its id, a boolean as 1 or 0. */
    private static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i] instanceof Model ? ((Model) args[i]).getId() : args[i];
            int index = i + 1;
            if (arg == null) {
                program.bindNull(index);
            } else if (arg instanceof Boolean) {
                program.bindLong(index, ((Boolean) arg) ? 1 : 0);
            } else if (arg instanceof Float || arg instanceof Double) {
                program.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(index, ((Number) arg).longValue());
            } else {
                program.bindString(index, arg.toString());
            }
        }
    }
}
