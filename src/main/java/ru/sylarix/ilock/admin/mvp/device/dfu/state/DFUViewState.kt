/*
 * Describes what the firmware-update screen shows for three connection situations: two text lines,
 * an optional icon, and flags for a progress animation and a dismiss button. Each subclass reads
 * its strings from the context lazily, so a resource is looked up on the first call only and the
 * same text is returned afterwards.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.state

import android.content.Context
import android.graphics.drawable.Drawable

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.view.ILockCommonIcons

abstract class DFUViewState(
        protected val context: Context,
        protected val icons: ILockCommonIcons) {

    abstract fun lineOneText(): String
    abstract fun lineTwoText(): String
    /**
     * Defaults to false. Among the subclasses here, only ScheduledConnection overrides this and
     * dismissButtonVisibility to return true.
     */
    open fun animateProcess() = false
    open fun dismissButtonVisibility() = false
    abstract fun icon(): Drawable?

    class DeviceConnection(
            private val deviceState: ILockConnectionLiveData.Model,
            context: Context,
            icons: ILockCommonIcons) : DFUViewState(context, icons) {

        private val strInBootloader by lazy { context.getString(R.string.dfuns_state_device_in_bootloader) }
        private val strDeviceConnected by lazy { context.getString(R.string.dfuns_state_secured_session) }
        private val strLineOne by lazy { "iLock @ ${deviceState.device?.address}" }
        // Chosen on the first call and cached. The text therefore reflects inBootloader as it was
        // at that moment, even if it changes later.
        private val strLineTwo by lazy { if (deviceState.inBootloader) strInBootloader else strDeviceConnected }

        override fun lineOneText() = strLineOne
        override fun lineTwoText() = strLineTwo

        override fun icon(): Drawable? = icons.lockConnectedIcon
    }

    /**
     * Covers the time before a link exists. It has only an address string, no connection model, so
     * line one is built from that address.
     */
    class ScheduledConnection(
            private val deviceAddress: String,
            context: Context,
            icons: ILockCommonIcons) : DFUViewState(context, icons) {

        private val strLineOne by lazy { "iLock @ $deviceAddress" }
        private val strLineTwo by lazy { context.getString(R.string.dfuns_state_awaiting_connection) }

        override fun animateProcess() = true
        override fun dismissButtonVisibility() = true

        override fun lineOneText() = strLineOne
        override fun lineTwoText() = strLineTwo

        /**
         * No icon is shown while waiting for the connection.
         */
        override fun icon(): Drawable? = null
    }

    /**
     * Line two carries the prompt text that goes with the no-connection state.
     */
    class NoConnection(
            context: Context,
            icons: ILockCommonIcons) : DFUViewState(context, icons) {

        private val strLineOne by lazy { context.getString(R.string.dfuns_state_no_connection) }
        private val strLineTwo by lazy { context.getString(R.string.dfuns_state_no_connection_click_here) }

        override fun lineOneText() = strLineOne
        override fun lineTwoText() = strLineTwo

        override fun icon(): Drawable? = icons.bleNotReadyIcon
    }
}
