// Stands in for the KITTY_DATABASE annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite file and version of a {@link net.talsaren.kitty.orm.KittyDatabase} subclass.
 * Every registered model must live in one of {@link #domainPackageNames()}. SQL is logged under
 * {@link #logTag()} when logging is on and production is off.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KITTY_DATABASE {
    String databaseName();

    int databaseVersion();

    String[] domainPackageNames();

    boolean isLoggingOn();

    boolean isProductionOn();

    String logTag();
}
