package ru.sylarix.ilock.util;

import ru.sylarix.ilock.device.ilock.DeviceFilter;

/**
 * A stored BLE scan filter.
 */
public interface IBLEFilterModel {

    String toLogString();

    /**
     * @return the filter as the scanner takes it
     */
    DeviceFilter toDeviceFilter();
}
