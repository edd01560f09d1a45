/*
 * Bundles a device's password, note, settings and key list into one pattern that can be stored as
 * JSON. One shared Gson instance is built on first use; it writes only fields marked @Expose,
 * keeps nulls and pretty-prints. Both parsing paths use that instance: the companion returns a new
 * pattern, and the instance method copies the parsed fields into this one.
 */
package ru.sylarix.ilock.admin.device.pattern

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.ilock.util.ByteArrayBase64Adapter

data class DevicePattern(
        @Expose @SerializedName("password")
        var devicePassword: String,
        @Expose @SerializedName("note")
        var deviceNote: DeviceNoteModel,
        @Expose @SerializedName("settings")
        var settings: SettingsModel,
        @Expose @SerializedName("keys")
        var keys: List<ByteArray>

) {
    companion object {
        private const val PRETTY_PRINTING = true
        /**
         * Byte arrays, boxed or primitive, go through one ByteArrayBase64Adapter instead of Gson's
         * default arrays of numbers, so each entry in keys is written and read by that adapter.
         */
        private val serializer: Gson by lazy {
            val adapter = ByteArrayBase64Adapter()
            with(GsonBuilder()) {
                serializeNulls()
                registerTypeHierarchyAdapter(Array<Byte>::class.java, adapter)
                registerTypeHierarchyAdapter(ByteArray::class.java, adapter)
                excludeFieldsWithoutExposeAnnotation()

                if (PRETTY_PRINTING) {
                    setPrettyPrinting()
                }
                create()
            }
        }

        fun createDefaultConfiguration(): DevicePattern {
            // Starts from a fixed password, the default note, the default settings and no keys.
            return DevicePattern("12345678", DeviceNoteModel.defaultNote(), SettingsModel.defaultSettings(), emptyList())
        }

        fun createModelFromJson(jsonString: String): DevicePattern {
            return serializer.fromJson(jsonString, DevicePattern::class.java)
        }
    }


    fun toJson(): String {
        return serializer.toJson(this)
    }

    /**
     * This swaps in the parsed note and settings objects themselves, so references still held to
     * the old objects are not updated.
     */
    fun fromJson(jsonString: String) {
        val pattern = serializer.fromJson(jsonString, DevicePattern::class.java)
        devicePassword = pattern.devicePassword
        deviceNote = pattern.deviceNote
        settings = pattern.settings
        keys = pattern.keys
    }
}
