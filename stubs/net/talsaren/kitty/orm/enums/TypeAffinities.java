// Stands in for the TypeAffinities enum of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.enums;

/**
 * Column type affinities. NONE is declared as BLOB, the type SQLite gives no affinity (values are
 * stored as given).
 */
public enum TypeAffinities {
    INTEGER("INTEGER"),
    TEXT("TEXT"),
    NONE("BLOB");

    public final String sql;

    TypeAffinities(String sql) {
        this.sql = sql;
    }
}
