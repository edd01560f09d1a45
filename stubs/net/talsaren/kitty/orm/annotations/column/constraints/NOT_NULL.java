// Stands in for the NOT_NULL annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations.column.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column is created {@code NOT NULL}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NOT_NULL {
}
