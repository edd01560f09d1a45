// Stands in for KittyDatabase of the net.talsaren.kitty ORM (no registry serves it).
package net.talsaren.kitty.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.talsaren.kitty.orm.annotations.KITTY_DATABASE;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_REGISTRY;
import net.talsaren.kitty.orm.annotations.KITTY_REGISTRY_PAIR;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;

/**
 * A SQLite database described by the annotations of its subclass: {@code @KITTY_DATABASE} gives the
 * file name and version, {@code @KITTY_DATABASE_REGISTRY} the mapper/model pair of each table.
 * Tables are created from their models' annotations when the file is first opened; an upgrade
 * creates the tables that are missing and keeps the rows of the others.
 */
public class KittyDatabase {
    private final Map<Class<?>, KITTY_REGISTRY_PAIR> pairs = new HashMap<>();
    private final Map<Class<?>, KittyTableConfiguration> tables = new HashMap<>();
    private final String logTag;

    public KittyDatabase(Context context) {
        KITTY_DATABASE database = getClass().getAnnotation(KITTY_DATABASE.class);
        KITTY_DATABASE_REGISTRY registry = getClass().getAnnotation(KITTY_DATABASE_REGISTRY.class);
        if (database == null || registry == null)
            throw new IllegalStateException(getClass().getName() + " needs @KITTY_DATABASE and @KITTY_DATABASE_REGISTRY");
        this.logTag = database.logTag();

        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, database.databaseName(), null, database.databaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (KittyTableConfiguration table : tables.values())
                    db.execSQL(table.createTableSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        boolean logging = database.isLoggingOn() && !database.isProductionOn();
        for (KITTY_REGISTRY_PAIR pair : registry.domainPairs()) {
            if (!Arrays.asList(database.domainPackageNames()).contains(pair.model().getPackage().getName()))
                throw new IllegalStateException(pair.model().getName() + " is outside the domain packages "
                        + Arrays.toString(database.domainPackageNames()));
            pairs.put(pair.model(), pair);
            tables.put(pair.model(), new KittyTableConfiguration(pair.model(), helper, logging));
        }
    }

    /**
     * @return a new mapper of the registered mapper class for this model's table
     */
    public KittyMapper getMapper(Class<? extends KittyModel> modelClass) {
        KITTY_REGISTRY_PAIR pair = pairs.get(modelClass);
        if (pair == null)
            throw new IllegalArgumentException(modelClass.getName() + " is not registered in " + getClass().getName());
        try {
            return pair.mapper()
                    .getConstructor(KittyTableConfiguration.class, KittyModel.class, String.class)
                    .newInstance(tables.get(modelClass), modelClass.getConstructor().newInstance(), logTag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the mapper of " + modelClass.getName(), e);
        }
    }
}
