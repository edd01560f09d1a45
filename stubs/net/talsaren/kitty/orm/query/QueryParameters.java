// Stands in for QueryParameters of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.query;

import net.talsaren.kitty.orm.enums.AscDesc;

/**
 * The ordering of a {@code findAll} query: {@code ORDER BY orderByColumns [ASC]}. Without order
 * columns the rows come in table order.
 */
public class QueryParameters {
    private String orderByColumns;
    private AscDesc orderAscDesc;

    /**
     * @param orderByColumns one column name, or several separated by commas
     */
    public QueryParameters setOrderByColumns(String orderByColumns) {
        this.orderByColumns = orderByColumns;
        return this;
    }

    public QueryParameters setOrderAscDesc(AscDesc orderAscDesc) {
        this.orderAscDesc = orderAscDesc;
        return this;
    }

    /**
     * @return the {@code ORDER BY} clause with a leading space, or "" when no column is set
     */
    public String orderByClause() {
        if (orderByColumns == null || orderByColumns.isEmpty())
            return "";
        return " ORDER BY " + orderByColumns + (orderAscDesc == null ? "" : " " + orderAscDesc.sql);
    }
}
