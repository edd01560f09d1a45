/*
 * Keeps a device note as an encoding byte plus text for Gson, and converts to and from DeviceNote,
 * either by building a new model or by overwriting this one.
 */
package ru.sylarix.ilock.admin.device.pattern

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.ilock.device.util.DeviceNote

data class DeviceNoteModel(
        @Expose @SerializedName("encoding")
        var encoding: Byte,
        @Expose @SerializedName("note")
        var note: String
) {
    companion object {
        fun defaultNote(): DeviceNoteModel {
            return DeviceNoteModel(encoding = DeviceNote.DEFAULT_ENCODING, note = "iLock")
        }

        fun fromDeviceNote(deviceNote: DeviceNote): DeviceNoteModel {
            return DeviceNoteModel(deviceNote.encodingByte, deviceNote.toString())
        }
    }

    fun toDeviceNote(): DeviceNote {
        return DeviceNote.deviceNoteForString(note, encoding)
    }

    /**
     * Unlike the companion factory, this overwrites this instance in place, so every holder of
     * this reference sees the new note.
     */
    fun fromDeviceNote(deviceNote: DeviceNote) {
        encoding = deviceNote.encodingByte
        note = deviceNote.toString()
    }
}
