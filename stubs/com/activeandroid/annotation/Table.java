// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the table of a model class and, optionally, its id column (default "Id"). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();

    String id() default "Id";
}
