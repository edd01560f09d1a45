/*
 * Row model for the filters table. Each row holds a name, an optional uid, a priority, a built-in
 * flag and an active flag, and it converts itself into the DeviceFilter used for device scanning.
 */
package ru.sylarix.ilock.admin.sql;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.annotations.table.constraints.UNIQUE_T;
import net.talsaren.kitty.orm.enums.ConflictClauses;
import net.talsaren.kitty.orm.enums.TypeAffinities;

import ru.sylarix.ilock.device.ilock.DeviceFilter;
import ru.sylarix.ilock.util.IBLEFilterModel;

/**
 * The pair (name, uid) is unique, and REPLACE makes an insert with an existing pair delete the old
 * row and keep the new one.
 */
@KITTY_TABLE(tableName = "filters")
@UNIQUE_T(columns = "name, uid", name="filter_unq_name_uid", onConflict = ConflictClauses.REPLACE)
public class FilterModel extends KittyModel implements IBLEFilterModel {

	@KITTY_COLUMN(columnName = "id", columnAffinity = TypeAffinities.INTEGER, columnOrder = 0, isIPK = true)
	public Long id;

	@KITTY_COLUMN(columnName = "priority", columnAffinity = TypeAffinities.INTEGER, columnOrder = 1)
	public int priority;

	@KITTY_COLUMN(columnName = "name", columnAffinity = TypeAffinities.TEXT, columnOrder = 2)
	@NOT_NULL
	public String name;

	@KITTY_COLUMN(columnName = "uid", columnAffinity = TypeAffinities.TEXT, columnOrder = 3)
	public String uid;

	/**
	 * The booleans are stored in INTEGER columns, following the usual SQLite convention of 0 and
	 * 1.
	 */
	@KITTY_COLUMN(columnName = "builtin", columnAffinity = TypeAffinities.INTEGER, columnOrder = 4)
	public boolean isBuiltInFilter;

	@KITTY_COLUMN(columnName = "active", columnAffinity = TypeAffinities.INTEGER, columnOrder = 5)
	@NOT_NULL
	public boolean isFilterActive;


	@Override
	public String toString() {
		// The log text leaves out the active flag.
		return "id: " + id + "; name: " + this.name + "; uid: " + this.uid + "; priority: " + this.priority + "; isBuiltIn filter: " + this.isBuiltInFilter;
	}

	@Override
	public String toLogString() {
		return toString();
	}

	@Override
	public DeviceFilter toDeviceFilter() {
		// Only name, uid and the active flag carry over; priority and the built-in flag are
		// dropped.
		return new DeviceFilter(name, uid, isFilterActive);
	}
}
