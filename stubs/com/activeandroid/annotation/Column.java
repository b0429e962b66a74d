// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a model field stored in the column {@link #name()} (the field's own name if empty). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    /** Adds a UNIQUE constraint to the column. */
    boolean unique() default false;

    /** What SQLite does when an insert or update breaks the UNIQUE constraint. */
    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    /** SQLite conflict resolutions; ABORT is SQLite's own default. */
    enum ConflictAction {
        /**
         * Only two actions exist in this stub; ActiveAndroid's ConflictAction also has ROLLBACK,
         * FAIL and REPLACE.
         */
        ABORT, IGNORE
    }
}
