// Stands in for SQLiteConditionBuilder of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.query.conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause piece by piece, e.g. {@code addColumn("uid").addOperator("=").addValue(uid)}
 * gives {@code uid = ?} with uid bound to the placeholder.
 */
public class SQLiteConditionBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> values = new ArrayList<>();

    public SQLiteConditionBuilder addColumn(String column) {
        return append(column);
    }

    public SQLiteConditionBuilder addOperator(String operator) {
        return append(operator);
    }

    public SQLiteConditionBuilder addValue(Object value) {
        values.add(value);
        return append("?");
    }

    public SQLiteCondition build() {
        return new SQLiteCondition(sql.toString(), values.toArray());
    }

    private SQLiteConditionBuilder append(String part) {
        if (sql.length() > 0)
            sql.append(' ');
        sql.append(part);
        return this;
    }
}
