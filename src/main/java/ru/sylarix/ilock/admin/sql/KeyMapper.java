/*
 * Mapper for the keys table covering the active-key flag and ordered listing. It switches which
 * key is active, finds the active key and returns all keys newest id first.
 */
package ru.sylarix.ilock.admin.sql;

import java.util.List;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.enums.AscDesc;
import net.talsaren.kitty.orm.query.QueryParameters;

public class KeyMapper extends KittyMapper {
	public <M extends KittyModel> KeyMapper(KittyTableConfiguration tablecfg, M m, String tag) {
		super(tablecfg, m, tag);
	}

	/**
	 * finishTransaction runs first so that a transaction already left open is closed. The
	 * clear-all step and the set-one step then run together inside one new transaction.
	 */
	public void setActive(Long id){
		finishTransaction();
		startTransaction();

		KeyModel model = new KeyModel();
		model.setActive(false);
		// The condition "1 = 1" matches every row, so the flag is cleared on all keys before one
		// is set.
		update(model ,new String[]{"isActive"}, 101, "1 = 1");

		model.setActive(true);
		update(model, new String[]{"isActive"}, 101, "id = ?", id);

		finishTransaction();

	}

	/**
	 * If several rows match, only the first returned is used. Returns null when none match.
	 */
	public KeyModel getActiveKey() {
		List<KeyModel> res = findWhere("active = ?", 1);
		if(res.isEmpty()) {
			return null;
		} else {
			return res.get(0);
		}
	}

	public void setInactiveAll() {
		KeyModel model = new KeyModel();
		model.setActive(false);
		update(model ,new String[]{"isActive"}, 101, "1 = 1");
	}

	/**
	 * Ordering by id descending lists the most recently inserted keys first, as long as ids only
	 * grow.
	 */
	public List<KeyModel> getAllIdDescending() {
		QueryParameters e = new QueryParameters().setOrderAscDesc(AscDesc.DESCENDING).setOrderByColumns("id");
		return findAll(e);
	}
}
