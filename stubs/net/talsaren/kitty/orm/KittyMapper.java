// Stands in for KittyMapper of the net.talsaren.kitty ORM (no registry serves it): the CRUD of one table.
package net.talsaren.kitty.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration.Column;
import net.talsaren.kitty.orm.query.QueryParameters;
import net.talsaren.kitty.orm.query.conditions.SQLiteCondition;

/**
 * Reads and writes the rows of one table as models of type M. Values always travel as bound
 * {@code ?} parameters; rows are identified by the model's INTEGER PRIMARY KEY (IPK) field.
 * Mappers are made by {@link KittyDatabase#getMapper(Class)}.
 */
public class KittyMapper<M extends KittyModel> {
    /** Update mode: the names given to a partial update are model field names. */
    private static final int UPDATE_FIELDS = 101;
    /** Update mode: the names given to a partial update are column names. */
    private static final int UPDATE_COLUMNS = 103;

    private final KittyTableConfiguration table;
    private final Class<? extends KittyModel> modelClass;
    private final String logTag;

    /**
     * @param blankModel a model of the table; its class is the class rows are read into
     */
    public <T extends KittyModel> KittyMapper(KittyTableConfiguration tableConfiguration, T blankModel, String logTag) {
        this.table = tableConfiguration;
        this.modelClass = blankModel.getClass();
        this.logTag = logTag;
    }

    public List<M> findAll() {
        return query("SELECT * FROM " + table.tableName, new Object[0]);
    }

    public List<M> findAll(QueryParameters parameters) {
        return query("SELECT * FROM " + table.tableName + parameters.orderByClause(), new Object[0]);
    }

    /**
     * @param where a WHERE clause over column names with {@code ?} placeholders for args
     */
    public List<M> findWhere(String where, Object... args) {
        return query("SELECT * FROM " + table.tableName + " WHERE " + where, args);
    }

    /**
     * Inserts the model's non-null fields (a null field gets the column's default). A row that
     * breaks a UNIQUE ... ON CONFLICT REPLACE constraint replaces the row it clashes with.
     *
     * @return the new row's IPK, which is also written into the model
     */
    public long insert(M model) {
        List<Column> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Column column : table.columns) {
            Object value = column.get(model);
            if (value != null) {
                columns.add(column);
                values.add(value);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table.tableName).append(" (");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i).name);
            placeholders.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(placeholders).append(')');

        long rowId;
        try (SQLiteStatement statement = compile(sql.toString(), values.toArray())) {
            rowId = statement.executeInsert();
        }
        if (table.ipk != null)
            table.ipk.set(model, rowId);
        return rowId;
    }

    /**
     * Writes every field of the model into the row with the model's IPK.
     *
     * @return the number of rows changed
     */
    public long update(M model) {
        List<Column> columns = new ArrayList<>();
        for (Column column : table.columns) {
            if (!column.isIPK)
                columns.add(column);
        }
        return update(model, columns, ipkWhere(), new Object[]{ipkOf(model)});
    }

    /**
     * Writes only the named fields (mode 101) or columns (mode 103) of the model into the rows
     * that match the condition; the other columns keep their values.
     */
    public long update(M model, SQLiteCondition condition, String[] names, int mode) {
        return update(model, columnsOf(names, mode), condition.getSql(), condition.getValues());
    }

    /**
     * As {@link #update(KittyModel, SQLiteCondition, String[], int)}, with the rows chosen by a
     * WHERE clause with {@code ?} placeholders for args.
     */
    public long update(M model, String[] names, int mode, String where, Object... args) {
        return update(model, columnsOf(names, mode), where, args);
    }

    /**
     * Inserts a model without an IPK; updates the row of a model with one, or inserts the model
     * when no such row exists.
     */
    public void save(M model) {
        if (table.ipk == null || ipkOf(model) == null || update(model) == 0)
            insert(model);
    }

    /**
     * @return the number of rows deleted
     */
    public long delete(M model) {
        return deleteByIPK(ipkOf(model));
    }

    public long deleteByIPK(Long ipk) {
        return execute("DELETE FROM " + table.tableName + " WHERE " + ipkWhere(), new Object[]{ipk});
    }

    public long deleteAll() {
        return execute("DELETE FROM " + table.tableName, new Object[0]);
    }

    /**
     * Inserts all models, or none if one fails.
     */
    public void insertInTransaction(List<? extends M> models) {
        SQLiteDatabase db = table.getDatabase();
        db.beginTransaction();
        try {
            for (M model : models)
                insert(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates all models by their IPK, or none if one fails.
     */
    public void updateInTransaction(List<? extends M> models) {
        SQLiteDatabase db = table.getDatabase();
        db.beginTransaction();
        try {
            for (M model : models)
                update(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Starts a transaction on this thread; {@link #finishTransaction()} commits it.
     */
    public void startTransaction() {
        table.getDatabase().beginTransaction();
    }

    /**
     * Commits the transaction this thread started; does nothing when there is none.
     */
    public void finishTransaction() {
        SQLiteDatabase db = table.getDatabase();
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Closes the database connection (shared by all mappers of the database); the next query
     * opens it again.
     */
    public void close() {
        table.close();
    }

    private long update(M model, List<Column> columns, String where, Object[] whereArgs) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.tableName).append(" SET ");
        Object[] args = new Object[columns.size() + whereArgs.length];
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i).name).append(" = ?");
            args[i] = columns.get(i).get(model);
        }
        System.arraycopy(whereArgs, 0, args, columns.size(), whereArgs.length);
        return execute(sql.append(" WHERE ").append(where).toString(), args);
    }

    private List<Column> columnsOf(String[] names, int mode) {
        List<Column> columns = new ArrayList<>();
        for (String name : names) {
            if (mode == UPDATE_FIELDS)
                columns.add(table.columnByField(name));
            else if (mode == UPDATE_COLUMNS)
                columns.add(table.columnByName(name));
            else
                throw new IllegalArgumentException("Unknown update mode " + mode);
        }
        return columns;
    }

    private String ipkWhere() {
        if (table.ipk == null)
            throw new IllegalStateException(table.tableName + " has no IPK column");
        return table.ipk.name + " = ?";
    }

    private Long ipkOf(M model) {
        return table.ipk == null ? null : (Long) table.ipk.get(model);
    }

    private long execute(String sql, Object[] args) {
        try (SQLiteStatement statement = compile(sql, args)) {
            return statement.executeUpdateDelete();
        }
    }

    private SQLiteStatement compile(String sql, Object[] args) {
        table.log(logTag, sql);
        SQLiteStatement statement = table.getDatabase().compileStatement(sql);
        bind(statement, args);
        return statement;
    }

    @SuppressWarnings("unchecked")
    private List<M> query(String sql, Object[] args) {
        table.log(logTag, sql);
        List<M> models = new ArrayList<>();
        try (Cursor cursor = table.getDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, table.tableName)) {
            while (cursor.moveToNext()) {
                M model = (M) newModel();
                for (Column column : table.columns)
                    column.set(model, column.read(cursor));
                models.add(model);
            }
        }
        return models;
    }

    private KittyModel newModel() {
        try {
            return modelClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + modelClass.getName(), e);
        }
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            int index = i + 1;
            if (value == null)
                program.bindNull(index);
            else if (value instanceof Boolean)
                program.bindLong(index, (Boolean) value ? 1 : 0);
            else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
                program.bindLong(index, ((Number) value).longValue());
            else if (value instanceof byte[])
                program.bindBlob(index, (byte[]) value);
            else
                program.bindString(index, value.toString());
        }
    }
}
