// Stands in for KittyTableConfiguration of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm.configuration.conf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.DEFAULT;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.column.constraints.UNIQUE;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.annotations.table.constraints.UNIQUE_T;

/**
 * One table as its model's annotations describe it: the name, the columns in column order, the
 * CREATE TABLE statement, and the open helper of the database it lives in.
 */
public class KittyTableConfiguration {
    public final String tableName;
    public final List<Column> columns;
    /** The INTEGER PRIMARY KEY column, or null when the model has none. */
    public final Column ipk;
    private final String createTableSql;
    private final SQLiteOpenHelper helper;
    private final boolean logging;

    public KittyTableConfiguration(Class<? extends KittyModel> modelClass, SQLiteOpenHelper helper, boolean logging) {
        KITTY_TABLE table = modelClass.getAnnotation(KITTY_TABLE.class);
        if (table == null)
            throw new IllegalArgumentException(modelClass.getName() + " has no @KITTY_TABLE");
        this.tableName = table.tableName();
        this.helper = helper;
        this.logging = logging;

        List<Column> list = new ArrayList<>();
        for (Field field : modelClass.getFields()) {
            if (field.isAnnotationPresent(KITTY_COLUMN.class))
                list.add(new Column(field));
        }
        Collections.sort(list, Comparator.comparingInt(c -> c.order));
        this.columns = Collections.unmodifiableList(list);

        Column key = null;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < list.size(); i++) {
            Column column = list.get(i);
            if (column.isIPK)
                key = column;
            sql.append(i == 0 ? "" : ", ").append(column.definition());
        }
        UNIQUE_T unique = modelClass.getAnnotation(UNIQUE_T.class);
        if (unique != null)
            sql.append(", CONSTRAINT ").append(unique.name()).append(" UNIQUE (").append(unique.columns())
                    .append(") ON CONFLICT ").append(unique.onConflict().name());
        this.createTableSql = sql.append(')').toString();
        this.ipk = key;
    }

    public String createTableSql() {
        return createTableSql;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Closes the database connection; the next query opens it again.
     */
    public void close() {
        helper.close();
    }

    public void log(String tag, String sql) {
        if (logging)
            Log.d(tag, sql);
    }

    public Column columnByName(String columnName) {
        for (Column column : columns) {
            if (column.name.equals(columnName))
                return column;
        }
        throw new IllegalArgumentException("No column " + columnName + " in " + tableName);
    }

    public Column columnByField(String fieldName) {
        for (Column column : columns) {
            if (column.field.getName().equals(fieldName))
                return column;
        }
        throw new IllegalArgumentException("No field " + fieldName + " mapped in " + tableName);
    }

    /**
     * A public model field and the column it is stored in. Booleans are stored as 1 and 0.
     */
    public static class Column {
        public final Field field;
        public final String name;
        public final boolean isIPK;
        private final int order;

        Column(Field field) {
            KITTY_COLUMN c = field.getAnnotation(KITTY_COLUMN.class);
            this.field = field;
            this.name = c.columnName();
            this.isIPK = c.isIPK();
            this.order = c.columnOrder();
        }

        String definition() {
            KITTY_COLUMN c = field.getAnnotation(KITTY_COLUMN.class);
            StringBuilder sql = new StringBuilder(name).append(' ').append(c.columnAffinity().sql);
            if (isIPK)
                sql.append(" PRIMARY KEY");
            if (field.isAnnotationPresent(DEFAULT.class))
                sql.append(" DEFAULT NULL");
            if (field.isAnnotationPresent(NOT_NULL.class))
                sql.append(" NOT NULL");
            UNIQUE unique = field.getAnnotation(UNIQUE.class);
            if (unique != null)
                sql.append(" UNIQUE ON CONFLICT ").append(unique.onConflict().name());
            return sql.toString();
        }

        public Object get(KittyModel model) {
            try {
                return field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void set(KittyModel model, Object value) {
            if (value == null && field.getType().isPrimitive())
                return;
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Reads this column of the cursor's current row as the field's type.
         */
        public Object read(Cursor cursor) {
            int index = cursor.getColumnIndexOrThrow(name);
            if (cursor.isNull(index))
                return null;
            Class<?> type = field.getType();
            if (type == Long.class || type == long.class)
                return cursor.getLong(index);
            if (type == Integer.class || type == int.class)
                return cursor.getInt(index);
            if (type == Boolean.class || type == boolean.class)
                return cursor.getLong(index) != 0;
            if (type == String.class)
                return cursor.getString(index);
            if (type == byte[].class)
                return cursor.getBlob(index);
            throw new IllegalStateException("Unsupported type " + type + " of " + field);
        }
    }
}
