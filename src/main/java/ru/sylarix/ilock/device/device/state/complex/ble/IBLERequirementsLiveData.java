package ru.sylarix.ilock.device.device.state.complex.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.location.LocationManagerCompat;
import androidx.lifecycle.LiveData;

import ru.sylarix.ilock.device.device.util.SystemUtils;

/**
 * What the scanner needs from the system: Bluetooth on, location services on, scan permissions
 * granted. It follows Bluetooth and location while observed; permissions have no broadcast, so
 * they are read again on each change, when observing starts and on {@link #refresh()}.
 */
public class IBLERequirementsLiveData extends LiveData<IBLERequirementsLiveData.Model> {

    private final Context context;
    private final SystemUtils systemUtils;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public IBLERequirementsLiveData(@NonNull Context context, @NonNull SystemUtils systemUtils) {
        this.context = context.getApplicationContext();
        this.systemUtils = systemUtils;
    }

    /**
     * The requirements as the system reports them now.
     */
    @NonNull
    public Model defaultModel() {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        int bluetoothState = adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean location = locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
        return new Model(bluetoothState, location, scanPermissionsGranted());
    }

    /**
     * Reads the requirements again; callable from any thread.
     */
    public void refresh() {
        postValue(defaultModel());
    }

    @Override
    protected void onActive() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // Only the system sends these broadcasts.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        setValue(defaultModel());
    }

    @Override
    protected void onInactive() {
        context.unregisterReceiver(receiver);
    }

    private boolean scanPermissionsGranted() {
        if (Build.VERSION.SDK_INT >= 31) {
            return systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN)
                    && systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT);
        } else if (Build.VERSION.SDK_INT >= 23) {
            return systemUtils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && systemUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return true;
    }

    public static final class Model {

        private final int bluetoothState;
        private final boolean locationServicesEnabled;
        private final boolean scanPermissionsGranted;

        public Model(int bluetoothState, boolean locationServicesEnabled, boolean scanPermissionsGranted) {
            this.bluetoothState = bluetoothState;
            this.locationServicesEnabled = locationServicesEnabled;
            this.scanPermissionsGranted = scanPermissionsGranted;
        }

        /**
         * One of the {@code BluetoothAdapter.STATE_*} values.
         */
        public int getBluetoothState() {
            return bluetoothState;
        }

        public boolean isBluetoothOn() {
            return bluetoothState == BluetoothAdapter.STATE_ON;
        }

        /**
         * Scans find more devices with location on, but they run without it.
         */
        public boolean isLocationServicesEnabled() {
            return locationServicesEnabled;
        }

        public boolean isScanPermissionsGranted() {
            return scanPermissionsGranted;
        }

        /**
         * A scan can run: Bluetooth is on. Permissions are checked by whoever starts the scan.
         */
        public boolean scannerRequirementsAreMet() {
            return isBluetoothOn();
        }
    }
}
