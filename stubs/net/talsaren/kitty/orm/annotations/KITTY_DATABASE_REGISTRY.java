// Stands in for the KITTY_DATABASE_REGISTRY annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tables of a database: one mapper/model pair per table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KITTY_DATABASE_REGISTRY {
    KITTY_REGISTRY_PAIR[] domainPairs();
}
