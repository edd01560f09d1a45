/*
 * ORM database definition that names the SQLite file and its schema version and registers a mapper
 * for each of the three tables: filters, devices and keys. Opening it with a Context gives access
 * to those mappers.
 */
package ru.sylarix.ilock.admin.sql;

import android.content.Context;

import net.talsaren.kitty.orm.KittyDatabase;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE;
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_REGISTRY;
import net.talsaren.kitty.orm.annotations.KITTY_REGISTRY_PAIR;

/**
 * When the schema changes, databaseVersion has to be raised. Each table's model and mapper must
 * also be listed as a pair below.
 */
@KITTY_DATABASE(databaseName = "ilock_user_internal", databaseVersion = 2,
		domainPackageNames = "ru.sylarix.ilock.admin.sql", isLoggingOn = true, isProductionOn = false, logTag = "ILOCK:ADMIN:DB")
@KITTY_DATABASE_REGISTRY(domainPairs = {
		@KITTY_REGISTRY_PAIR(mapper = FilterMapper.class, model = FilterModel.class),
		@KITTY_REGISTRY_PAIR(mapper = DeviceMapper.class, model = DeviceModel.class),
		@KITTY_REGISTRY_PAIR(mapper = KeyMapper.class, model = KeyModel.class)})
public class ILockAdminDatabase extends KittyDatabase {

	public ILockAdminDatabase(Context originContext) {
		super(originContext);
	}
}
