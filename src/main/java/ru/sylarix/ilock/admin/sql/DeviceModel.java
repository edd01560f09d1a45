/*
 * Table model for known devices, mapped to SQLite columns through ORM annotations and exposed to
 * the scanner as a stored device by name and uid. It can be flattened into an Android Bundle and
 * rebuilt from one, so a device can travel between screens. toBundle and fromBundle use the same
 * column-name keys and must stay in step.
 */
package ru.sylarix.ilock.admin.sql;

import android.os.Bundle;

import com.google.gson.annotations.Expose;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.column.constraints.UNIQUE;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.enums.ConflictClauses;
import net.talsaren.kitty.orm.enums.TypeAffinities;

import ru.sylarix.ilock.items.ScannerItem;

/**
 * Registers DeviceMapper as this table's CRUD controller, so its password update runs against this
 * table.
 */
@KITTY_EXTENDED_CRUD(extendedCrudController = DeviceMapper.class)
@KITTY_TABLE(tableName = "known_devices")
public class DeviceModel extends KittyModel implements ScannerItem.StoredDevice {
	/**
	 * The column-name constants double as Bundle keys in toBundle and fromBundle.
	 */
	private static final String ID_COLUMN = "id";
	private static final String UID_COLUMN = "uid";
	private static final String NAME_COLUMN = "alter_name";
	private static final String PASSWORD_COLUMN = "password";
	private static final String CREATION_TIMESTAMP_COLUMN = "created_at";
	private static final String LAST_CONNECTION_TIMESTAMP_COLUMN = "last_connection_timestamp";

	@KITTY_COLUMN(columnName = ID_COLUMN, columnAffinity = TypeAffinities.INTEGER, columnOrder = 0, isIPK = true)
	public Long id;

	/**
	 * Under SQLite's ON CONFLICT REPLACE, inserting a second row with an existing uid deletes the
	 * old row and keeps the new one, so each uid appears at most once.
	 */
	@KITTY_COLUMN(columnName = UID_COLUMN, columnAffinity = TypeAffinities.TEXT, columnOrder = 1)
	@NOT_NULL
	@UNIQUE(onConflict = ConflictClauses.REPLACE)
	@Expose
	public String uid;

	@KITTY_COLUMN(columnName = NAME_COLUMN, columnAffinity = TypeAffinities.TEXT, columnOrder = 2)
	@Expose
	public String alterName;

	@KITTY_COLUMN(columnName = PASSWORD_COLUMN, columnAffinity = TypeAffinities.TEXT, columnOrder = 3)
	@NOT_NULL
	@Expose
	public String password;


	@KITTY_COLUMN(columnName = CREATION_TIMESTAMP_COLUMN, columnAffinity = TypeAffinities.INTEGER, columnOrder = 4)
	@NOT_NULL
	public long createdAt;

	@KITTY_COLUMN(columnName = LAST_CONNECTION_TIMESTAMP_COLUMN, columnAffinity = TypeAffinities.INTEGER, columnOrder = 5)
	public Long lastConnectionTimestamp;


	/**
	 * The nullable id and last-connection time are written as strings, so an absent value survives
	 * as a null string. The non-null createdAt is written as a plain long. For example, id 42 is
	 * stored as the string "42".
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		if (id == null)
			bundle.putString(ID_COLUMN, null);
		else
			bundle.putString(ID_COLUMN, id.toString());
		bundle.putString(UID_COLUMN, uid);
		bundle.putString(NAME_COLUMN, alterName);
		bundle.putString(PASSWORD_COLUMN, password);
		bundle.putLong(CREATION_TIMESTAMP_COLUMN, createdAt);
		if (lastConnectionTimestamp == null)
			bundle.putString(LAST_CONNECTION_TIMESTAMP_COLUMN, null);
		else
			bundle.putString(LAST_CONNECTION_TIMESTAMP_COLUMN, lastConnectionTimestamp.toString());
		return bundle;
	}

	/**
	 * Returns null for a null bundle. If any of the six keys is missing, it throws
	 * IllegalArgumentException even when the value would have been null. A non-numeric id or
	 * timestamp string makes Long.parseLong throw NumberFormatException.
	 */
	public static DeviceModel fromBundle(Bundle bundle) {
		if(bundle == null)
			return null;
		if(!bundle.containsKey(ID_COLUMN) || !bundle.containsKey(UID_COLUMN) || !bundle.containsKey(NAME_COLUMN) ||
				!bundle.containsKey(PASSWORD_COLUMN) || !bundle.containsKey(CREATION_TIMESTAMP_COLUMN) ||
				!bundle.containsKey(LAST_CONNECTION_TIMESTAMP_COLUMN))
			throw new IllegalArgumentException("Bundle should contain all of following fields set: ID_COLUMN, UID_COLUMN, " +
					"NAME_COLUMN, PASSWORD_COLUMN, CREATION_TIMESTAMP_COLUMN, LAST_CONNECTION_TIMESTAMP_COLUMN");
		DeviceModel model = new DeviceModel();

		String idStr;

		// The key must be present but may map to null, which toBundle writes for an unsaved row.
		// Null maps back to a null id, and "42" maps back to 42L.
		idStr = bundle.getString(ID_COLUMN);
		if(idStr == null)
			model.id = null;
		else {
			model.id = Long.parseLong(idStr);
		}
		model.uid = bundle.getString(UID_COLUMN);
		model.alterName = bundle.getString(NAME_COLUMN);
		model.password = bundle.getString(PASSWORD_COLUMN);
		model.createdAt = bundle.getLong(CREATION_TIMESTAMP_COLUMN);
		// The same local variable is reused for the last-connection string, which is parsed the
		// same way as the id.
		idStr = bundle.getString(LAST_CONNECTION_TIMESTAMP_COLUMN);
		if(idStr == null)
			model.lastConnectionTimestamp = null;
		else {
			model.lastConnectionTimestamp = Long.parseLong(idStr);
		}
		return model;
	}

	@Override
	public String getName() {
		return alterName;
	}

	@Override
	public String getUID() {
		return uid;
	}
}
