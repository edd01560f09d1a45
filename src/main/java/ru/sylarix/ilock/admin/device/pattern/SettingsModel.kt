/*
 * Carries the lock's thirteen settings in a form Gson maps to hyphenated JSON keys, and converts
 * them to and from AdminProtocol.LockSettings. Each mapper copies every field one-to-one by
 * matching name. A new setting must be added to the constructor, to defaultSettings and to all
 * three mappers. The two constructor-based mappers fail to compile without it, but
 * setFromLockSettings would still compile and leave the new field unchanged.
 */
package ru.sylarix.ilock.admin.device.pattern

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.ilock.admin.device.AdminProtocol

/**
 * Kotlin names differ from the JSON keys, for example portCollectorInversion is stored as
 * collector-inversion, so saved patterns must use the SerializedName strings.
 */
data class SettingsModel(
        @Expose @SerializedName("key-collect")
        var keyCollect: Boolean,
        @Expose @SerializedName("wiegand")
        var wiegand: Boolean,
        @Expose @SerializedName("door-open-time")
        var openTime: Int,
        @Expose @SerializedName("collector-inversion")
        var portCollectorInversion: Boolean,
        @Expose @SerializedName("collector-impulse-duration")
        var portCollectorImpulse: Boolean,
        @Expose @SerializedName("led-inversion")
        var ledInversion: Boolean,
        @Expose @SerializedName("door-closed-sensor")
        var doorClosedSensor: Boolean,
        @Expose @SerializedName("beep")
        var beep: Boolean,
        @Expose @SerializedName("lock-inversion")
        var lockInversion: Boolean,
        @Expose @SerializedName("trigger")
        var trigger: Boolean,
        @Expose @SerializedName("user-authorization")
        var userAuth: Boolean,
        @Expose @SerializedName("user-show-read-key")
        var userShowReadKey: Boolean,
        @Expose @SerializedName("allow-ignore-password-on-shorten-pins")
        var allowIgnorePasswordOnShortenPins: Boolean
) {

    companion object {
        /**
         * These defaults are used for a new pattern: beep, userAuth and
         * allowIgnorePasswordOnShortenPins are on, openTime is 5, and the other nine flags are
         * off.
         */
        fun defaultSettings(): SettingsModel {
            return SettingsModel(
                    keyCollect = false,
                    wiegand = false,
                    openTime = 5,
                    portCollectorInversion = false,
                    portCollectorImpulse = false,
                    ledInversion = false,
                    doorClosedSensor = false,
                    beep = true,
                    lockInversion = false,
                    trigger = false,
                    userAuth = true,
                    userShowReadKey = false,
                    allowIgnorePasswordOnShortenPins = true
            )
        }

        /**
         * Builds a fresh model from the given LockSettings; use setFromLockSettings instead to
         * update a model that a DevicePattern already holds.
         */
        fun settingsModelFromLockSettings(settings: AdminProtocol.LockSettings): SettingsModel {
            return SettingsModel(
                    keyCollect = settings.keyCollect,
                    wiegand = settings.wiegand,
                    openTime = settings.openTime,
                    portCollectorInversion = settings.portCollectorInversion,
                    portCollectorImpulse = settings.portCollectorImpulse,
                    ledInversion = settings.ledInversion,
                    doorClosedSensor = settings.doorClosedSensor,
                    beep = settings.beep,
                    lockInversion = settings.lockInversion,
                    trigger = settings.trigger,
                    userAuth = settings.userAuth,
                    userShowReadKey = settings.userShowReadKey,
                    allowIgnorePasswordOnShortenPins = settings.allowIgnorePasswordOnShortenPins
            )
        }
    }


    /**
     * Overwrites each field in place, which keeps the same SettingsModel object inside its
     * DevicePattern; it copies the same thirteen fields as the other mappers.
     */
    fun setFromLockSettings(settings: AdminProtocol.LockSettings) {
        this.keyCollect = settings.keyCollect
        this.wiegand = settings.wiegand
        this.openTime = settings.openTime

        this.portCollectorInversion = settings.portCollectorInversion
        this.portCollectorImpulse = settings.portCollectorImpulse

        this.ledInversion = settings.ledInversion
        this.doorClosedSensor = settings.doorClosedSensor

        this.beep = settings.beep
        this.lockInversion = settings.lockInversion
        this.trigger = settings.trigger
        this.userAuth = settings.userAuth
        this.userShowReadKey = settings.userShowReadKey
        this.allowIgnorePasswordOnShortenPins = settings.allowIgnorePasswordOnShortenPins
    }

    /**
     * Reverse of settingsModelFromLockSettings; the result is a separate LockSettings, so later
     * changes to this model do not reach it.
     */
    fun toLockSettings(): AdminProtocol.LockSettings {
        return AdminProtocol.LockSettings(
                keyCollect = this.keyCollect,
                wiegand = this.wiegand,
                openTime = this.openTime,
                portCollectorInversion = this.portCollectorInversion,
                portCollectorImpulse = this.portCollectorImpulse,
                ledInversion = this.ledInversion,
                doorClosedSensor = this.doorClosedSensor,
                beep = this.beep,
                lockInversion = this.lockInversion,
                trigger = this.trigger,
                userAuth = this.userAuth,
                userShowReadKey = this.userShowReadKey,
                allowIgnorePasswordOnShortenPins = this.allowIgnorePasswordOnShortenPins
        )
    }
}
