// Stands in for BleScanFilter of the net.talsaren.kab BLE library (no registry serves it).
package net.talsaren.kab.scanner;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import java.util.UUID;

/**
 * What a scan looks for: a device name, a device address and an advertised service UUID, each
 * null when it does not matter.
 */
public class BleScanFilter {
    private final String deviceName;
    private final String deviceAddress;
    private final UUID serviceUuid;

    public BleScanFilter(String deviceName, String deviceAddress, UUID serviceUuid) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
    }

    /**
     * @return the filter to hand to android's BluetoothLeScanner
     */
    public ScanFilter toScanFilter() {
        ScanFilter.Builder builder = new ScanFilter.Builder()
                .setDeviceName(deviceName)
                .setDeviceAddress(deviceAddress);
        if (serviceUuid != null)
            builder.setServiceUuid(new ParcelUuid(serviceUuid));
        return builder.build();
    }

    /**
     * @return whether the result passes this filter
     */
    public boolean matches(ScanResult result) {
        return toScanFilter().matches(result);
    }
}
