// Stands in for the KITTY_COLUMN annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations.column;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.talsaren.kitty.orm.enums.TypeAffinities;

/**
 * Maps a public model field to a column. Columns are created in {@link #columnOrder()} order;
 * {@link #isIPK()} marks the {@code INTEGER PRIMARY KEY} (the rowid) that identifies a row.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KITTY_COLUMN {
    String columnName();

    TypeAffinities columnAffinity();

    int columnOrder();

    boolean isIPK() default false;
}
