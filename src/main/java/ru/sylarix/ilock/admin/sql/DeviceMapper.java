/*
 * Extended CRUD mapper for the known-devices table, adding one operation that rewrites the stored
 * password of the row matching a given uid.
 */
package ru.sylarix.ilock.admin.sql;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder;

public class DeviceMapper extends KittyMapper<DeviceModel> {

	public <M extends KittyModel> DeviceMapper(KittyTableConfiguration tablecfg, M m, String tag) {
		super(tablecfg, m, tag);
	}


	/**
	 * Builds a throwaway model that holds only the new password and names only the password column
	 * in the update, filtered by the uid. It returns the long reported by the base update.
	 */
	public long updatePasswordForDevice(String pass, String uid){
		DeviceModel m = new DeviceModel();
		m.password = pass;
		return super.update(m, new SQLiteConditionBuilder().addColumn("uid").addOperator("=").addValue(uid).build(),
				new String[]{"password"}, 103);
	}
}
