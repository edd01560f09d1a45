// Stands in for the KITTY_REGISTRY_PAIR annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.KittyModel;

/**
 * One table: its model and the mapper that {@code KittyDatabase.getMapper(model)} returns.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface KITTY_REGISTRY_PAIR {
    Class<? extends KittyMapper> mapper();

    Class<? extends KittyModel> model();
}
