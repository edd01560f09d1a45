// Stands in for the KITTY_EXTENDED_CRUD annotation of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.talsaren.kitty.orm.KittyMapper;

/**
 * Names, on a model, the mapper subclass that adds queries of its own. The database's registry
 * pair is what picks the mapper; this marks the model for readers of the code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KITTY_EXTENDED_CRUD {
    Class<? extends KittyMapper> extendedCrudController();
}
