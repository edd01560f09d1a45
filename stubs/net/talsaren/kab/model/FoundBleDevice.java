// Stands in for FoundBleDevice of the net.talsaren.kab BLE library (no registry serves it).
package net.talsaren.kab.model;

/**
 * A device seen by a scan: its address, advertised name (null when none) and signal strength.
 */
public class FoundBleDevice {
    private final String address;
    private final String name;
    private final int rssi;

    public FoundBleDevice(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * @return the same number for the same address in every scan: the 48-bit MAC address, e.g.
     * 0x001122334455 for "00:11:22:33:44:55"
     */
    public long getId() {
        return Long.parseLong(address.replace(":", ""), 16);
    }
}
