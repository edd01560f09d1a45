/*
 * Hands a given device note to the restore-pattern job's connection.
 */
package ru.sylarix.ilock.admin.device.kco

import ru.sylarix.ilock.device.util.DeviceNote

fun ILockRestorePatternJob.provideDeviceNote(deviceNote: DeviceNote) {
    this.dependencies.connection.provideNote(deviceNote)
}
