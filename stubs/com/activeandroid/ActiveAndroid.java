// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;

import dalvik.system.DexFile;

/**
 * Entry point of the ORM: opens the app database and runs transactions on it.
 * {@link #initialize(Context)} must be called once, from Application.onCreate, before any query.
 */
public final class ActiveAndroid {
    /**
     * The name and version are fixed in this stub, while ActiveAndroid reads them from the
     * AA_DB_NAME and AA_DB_VERSION manifest meta-data and names the database Application.db when
     * none is given.
     */
    static final String DATABASE_NAME = "memedia.db";
    private static final int DATABASE_VERSION = 1;

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static boolean created;

    private ActiveAndroid() {
    }

    /**
     * Opens the database "memedia.db" and creates (IF NOT EXISTS) a table for every model class of
     * the app's package, so that raw SQL on a table (e.g. counting rows) works before its model is
     * first used. A model class the scan misses gets its table on first use.
     */
    public static void initialize(Context ctx) {
        synchronized (ActiveAndroid.class) {
            Context app = ctx.getApplicationContext();
            if (helper != null && context == (app != null ? app : ctx)) {
                return;
            }
            // A new Application (a new process, or a new test) opens its own database afresh.
            TableInfo.clear();
            context = app != null ? app : ctx;
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created per model class by TableInfo; the shipped data follows them.
                    created = true;
                }

                // Upgrading does nothing in this stub, unlike ActiveAndroid, which on a version
                // change runs the assets/migrations scripts numbered above the old version.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Models are found only by this scan in this stub; ActiveAndroid also reads a model list
        // from the AA_MODELS manifest meta-data.
        ClassLoader loader = Model.class.getClassLoader();
        for (String name : appClassNames(context, loader)) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                if (Model.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                    TableInfo.of(type.asSubclass(Model.class));
                }
            } catch (Throwable notAModel) {
                // A class that cannot be loaded is not a usable model; skip it.
            }
        }
        if (created) {
            created = false;
            executeMigrations(getDatabase());
        }
    }

    /** Runs the SQL scripts assets/migrations/1.sql up to this version's, statements split at ';'. */
    private static void executeMigrations(SQLiteDatabase db) {
        for (int version = 1; version <= DATABASE_VERSION; version++) {
            try (Scanner script = new Scanner(context.getAssets().open("migrations/" + version + ".sql"), "UTF-8")) {
                for (String statement : script.useDelimiter("\\A").next().split(";")) {
                    if (!statement.trim().isEmpty()) {
                        db.execSQL(statement);
                    }
                }
            } catch (IOException noScript) {
                // A version without a script changes no data.
            }
        }
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteOpenHelper h;
        synchronized (ActiveAndroid.class) {
            h = helper;
        }
        if (h == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return h.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return context;
    }

    /** Top-level class names under the app's package, read from the APK's dex, or from class directories off-device. */
    private static List<String> appClassNames(Context ctx, ClassLoader loader) {
        String pkg = ctx.getPackageName();
        List<String> names = new ArrayList<String>();
        try {
            DexFile dex = new DexFile(ctx.getPackageCodePath());
            try {
                Enumeration<String> entries = dex.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement();
                    if (name.startsWith(pkg + ".") && name.indexOf('$') < 0) {
                        names.add(name);
                    }
                }
            } finally {
                dex.close();
            }
            return names;
        } catch (Throwable notOnDevice) {
            names.clear();
        }
        try {
            Enumeration<URL> urls = loader.getResources(pkg.replace('.', '/'));
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    collect(new File(url.toURI()), pkg, names);
                }
            }
        } catch (Exception ignored) {
            // No scan: tables are then created when their model is first used.
        }
        return names;
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, pkg + "." + name, names);
            } else if (name.endsWith(".class") && name.indexOf('$') < 0) {
                names.add(pkg + "." + name.substring(0, name.length() - ".class".length()));
            }
        }
    }
}
