// Stands in for the UNIQUE annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations.column.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.talsaren.kitty.orm.enums.ConflictClauses;

/**
 * The column is created {@code UNIQUE ON CONFLICT onConflict}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UNIQUE {
    ConflictClauses onConflict();
}
