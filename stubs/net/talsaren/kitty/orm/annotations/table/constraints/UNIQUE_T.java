// Stands in for the UNIQUE_T annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations.table.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.talsaren.kitty.orm.enums.ConflictClauses;

/**
 * A table constraint {@code CONSTRAINT name UNIQUE (columns) ON CONFLICT onConflict};
 * {@link #columns()} is a comma-separated list of column names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UNIQUE_T {
    String columns();

    String name();

    ConflictClauses onConflict();
}
