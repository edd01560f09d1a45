// Stands in for KittyModel of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm;

/**
 * Base of the models: public fields annotated with {@code @KITTY_COLUMN} are the row's columns.
 * A model needs a public no-argument constructor, through which rows are read.
 */
public abstract class KittyModel {

    /**
     * @return the model as a log line
     */
    public String toLogString() {
        return toString();
    }
}
