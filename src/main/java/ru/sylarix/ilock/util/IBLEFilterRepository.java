package ru.sylarix.ilock.util;

import java.util.ArrayList;
import java.util.List;

import ru.sylarix.ilock.device.ilock.DeviceFilter;

/**
 * The store of BLE scan filters. The write methods return the number of rows they touched, or the
 * new row id for an insert.
 */
public interface IBLEFilterRepository {

    /**
     * @return all filters, lowest priority first
     */
    ArrayList<IBLEFilterModel> findAllFilters();

    void insertInTransactionBF(List<? extends IBLEFilterModel> filters);

    long deleteBF(IBLEFilterModel filter);

    long insertBF(IBLEFilterModel filter);

    long updateBF(IBLEFilterModel filter);

    void updateInTransactionBF(List<? extends IBLEFilterModel> filters);

    /**
     * @return all filters as the scanner takes them, in the order of {@link #findAllFilters()}
     */
    ArrayList<DeviceFilter> getDeviceFilters();
}
