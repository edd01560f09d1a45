/*
 * Defines the contract for the admin authentication dialog and the Bundle format that carries its
 * arguments in and its result out. Parameters and Response write Bundles under the companion's key
 * constants, and parameterFromBundle and responseFromBundle read them back, so both sides must use
 * the same keys. The Presenter saves a device model or connects by uid and password, and the View
 * reports the outcome of a save.
 */
package ru.sylarix.ilock.admin.mvp.scanner.connect

import android.os.Bundle
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.admin.sql.DeviceModel

class AdminAuthDialogContract {

    companion object {

        const val PARAMETER_BUNDLE_DEVICE_MODEL = "AADC_PARAM_DEVICE_MODEL"
        const val PARAMETER_BUNDLE_EDIT_MODE = "AADC_PARAM_EDIT_MODE"

        const val RESPONSE_BUNDLE_DEVICE_MODEL = "AADC_RESPONSE_DEVICE_MODEL"
        const val RESPONSE_BUNDLE_CONNECT = "AADC_RESPONSE_CONNECT"
        const val RESPONSE_BUNDLE_SAVE = "AADC_RESPONSE_SAVE"

        /**
         * Both keys are required, and a missing one throws IllegalArgumentException instead of
         * falling back to a default. The default of false only applies when the edit-mode key is
         * present but holds something other than a boolean.
         */
        fun parameterFromBundle(b: Bundle): Parameters {
            if (b.containsKey(PARAMETER_BUNDLE_DEVICE_MODEL)) {
                if (b.containsKey(PARAMETER_BUNDLE_EDIT_MODE)) {
                    return Parameters(
                            DeviceModel.fromBundle(b.getBundle(PARAMETER_BUNDLE_DEVICE_MODEL)),
                            b.getBoolean(PARAMETER_BUNDLE_EDIT_MODE, false)
                    )
                } else {
                    throw IllegalArgumentException("PARAMETER_BUNDLE_EDIT_MODE must be set!")
                }
            } else {
                throw IllegalArgumentException("PARAMETER_BUNDLE_DEVICE_MODEL must be set!")
            }
        }

        /**
         * A null Bundle gives a null Response. An empty Bundle gives Response(null, false, false),
         * because a missing model key yields null and missing flags read as false.
         */
        fun responseFromBundle(b: Bundle?): Response? {
            if (b != null) {

                return Response(
                        if (b.containsKey(RESPONSE_BUNDLE_DEVICE_MODEL)) DeviceModel.fromBundle(b.getBundle(RESPONSE_BUNDLE_DEVICE_MODEL)) else null,
                        b.getBoolean(RESPONSE_BUNDLE_CONNECT, false),
                        b.getBoolean(RESPONSE_BUNDLE_SAVE, false)
                )
            } else {
                return null
            }
        }
    }

    data class Parameters(val deviceModel: DeviceModel, val editMode: Boolean) {
        fun toBundle(): Bundle {
            val rv = Bundle()
            rv.putBundle(PARAMETER_BUNDLE_DEVICE_MODEL, deviceModel.toBundle())
            rv.putBoolean(PARAMETER_BUNDLE_EDIT_MODE, editMode)
            return rv
        }
    }

    data class Response(val deviceModel: DeviceModel?, val connect: Boolean, val save: Boolean) {
        fun toBundle(): Bundle {
            val rv = Bundle()
            // The model key is left out when deviceModel is null, which matches the containsKey
            // check in responseFromBundle.
            if (deviceModel != null)
                rv.putBundle(RESPONSE_BUNDLE_DEVICE_MODEL, deviceModel.toBundle())
            rv.putBoolean(RESPONSE_BUNDLE_CONNECT, connect)
            rv.putBoolean(RESPONSE_BUNDLE_SAVE, save)
            return rv
        }
    }

    interface View: ILockAdminContract.View {

        fun onSaved(close: Boolean)

        fun onSaveFailed(close: Boolean)

        fun onSaveClick()

        fun onConnectClick()

    }

    interface Presenter: BaseContract.Presenter<View> {

        fun save(deviceModel: DeviceModel)

        fun connect(deviceUid: String, devicePassword: String)

    }
}
