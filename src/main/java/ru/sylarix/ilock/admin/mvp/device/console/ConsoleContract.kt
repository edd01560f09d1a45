package ru.sylarix.ilock.admin.mvp.device.console

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

/**
 * Groups the console screen's View and Presenter interfaces; the class itself holds no state.
 */
class ConsoleContract {

    interface View : ILockAdminContract.View {

        /**
         * Hide console with reason specified
         *
         * @param reason - hide reason
         */
        fun hideConsole(reason: String)

        /**
         * Show console
         */
        fun showConsole()

        /**
         * Append message line
         *
         * @param logMessage - message to append
         */
        fun appendMessage(logMessage: ConsoleItem.Event)
    }

    /**
     * The presenter is bound to the console View declared above.
     */
    interface Presenter : BaseContract.Presenter<View> {

        /**
         * Send message from console
         *
         * @param bytesString - bytes represented in string
         */
        fun sendMessage(bytesString: String)

        fun onDestroy()
    }
}
