// Stands in for the AscDesc enum of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.enums;

/**
 * The direction of an {@code ORDER BY}.
 */
public enum AscDesc {
    ASCENDING("ASC"),
    DESCENDING("DESC");

    public final String sql;

    AscDesc(String sql) {
        this.sql = sql;
    }
}
