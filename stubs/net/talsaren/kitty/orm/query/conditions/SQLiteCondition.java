// Stands in for SQLiteCondition of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.query.conditions;

/**
 * A WHERE clause whose values are bound to its {@code ?} placeholders, in order.
 */
public class SQLiteCondition {
    private final String sql;
    private final Object[] values;

    SQLiteCondition(String sql, Object[] values) {
        this.sql = sql;
        this.values = values;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getValues() {
        return values;
    }
}
