/*
 * Mapper for the filters table that also serves as the app's BLE filter repository. It reads
 * filters in priority order, and its write methods forward interface-typed filters to the untyped
 * base CRUD calls. getDeviceFilters builds on findAllFilters to turn the stored rows into
 * DeviceFilter objects.
 */
package ru.sylarix.ilock.admin.sql;

import java.util.ArrayList;
import java.util.List;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.enums.AscDesc;
import net.talsaren.kitty.orm.query.QueryParameters;

import ru.sylarix.ilock.device.ilock.DeviceFilter;
import ru.sylarix.ilock.util.IBLEFilterModel;
import ru.sylarix.ilock.util.IBLEFilterRepository;

public class FilterMapper extends KittyMapper implements IBLEFilterRepository {


	public <M extends KittyModel> FilterMapper(KittyTableConfiguration tablecfg, M m, String tag) {
		super(tablecfg, m, tag);
	}

	@Override
	public ArrayList<IBLEFilterModel> findAllFilters() {
		QueryParameters params = new QueryParameters();
		// Lower priority values come first, so a filter with priority 0 is listed before one with
		// priority 5.
		params.setOrderByColumns("priority");
		params.setOrderAscDesc(AscDesc.ASCENDING);

		// The raw cast relies on findAll returning the FilterModel rows of this table, each of
		// which implements IBLEFilterModel.
		return (ArrayList) findAll(params);
	}

	@Override
	public void insertInTransactionBF(List<? extends IBLEFilterModel> filters) {
		this.insertInTransaction(filters);
	}

	@Override
	public long deleteBF(IBLEFilterModel filter) {
		// The single-item methods cast to FilterModel, so passing any other IBLEFilterModel
		// implementation throws ClassCastException.
		return this.delete((FilterModel) filter);
	}

	@Override
	public long insertBF(IBLEFilterModel filter) {
		return this.insert((FilterModel) filter);
	}

	@Override
	public long updateBF(IBLEFilterModel filter) {
		return this.update((FilterModel) filter);
	}

	@Override
	public void updateInTransactionBF(List<? extends IBLEFilterModel> filters) {
		this.updateInTransaction(filters);
	}

	@Override
	public ArrayList<DeviceFilter> getDeviceFilters() {
		// Keeps the same priority order as findAllFilters, producing one DeviceFilter per row.
		List models = findAllFilters();
		ArrayList<DeviceFilter> result = new ArrayList<>();
		for(FilterModel filter : (List<FilterModel>) models) {
			result.add(filter.toDeviceFilter());
		}
		return result;
	}
}
