package ru.sylarix.ilock.util

import android.bluetooth.BluetoothProfile
import android.content.Context
import ru.sylarix.ilock.admin.R

/**
 * The texts of the connection card: the link state of [BluetoothProfile] in the user's language.
 */
class BleStatusToLocalizedStringHelper(private val context: Context) {

    fun getNoConnectionTitle(): String = context.getString(R.string.bsh_no_connection_title)

    fun getNoConnectionMsg(): String = context.getString(R.string.bsh_no_connection_msg)

    /**
     * The name of a [BluetoothProfile] connection state, in lower case.
     */
    fun getStatusString(state: Int): String = context.getString(
        when (state) {
            BluetoothProfile.STATE_DISCONNECTED -> R.string.bsh_state_disconnected
            BluetoothProfile.STATE_CONNECTING -> R.string.bsh_state_connecting
            BluetoothProfile.STATE_CONNECTED -> R.string.bsh_state_connected
            BluetoothProfile.STATE_DISCONNECTING -> R.string.bsh_state_disconnecting
            else -> R.string.bsh_state_unknown
        }
    )

    /**
     * The label put before the number of devices found.
     */
    fun getAvailableDevicesAmount(): String = context.getString(R.string.bsh_available_devices)
}
