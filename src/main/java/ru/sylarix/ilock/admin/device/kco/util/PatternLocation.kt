/*
 * Names where a device pattern comes from: a bundled asset path, a picked Android intent, or a
 * DevicePattern already held in memory, each labelled by toString.
 */
package ru.sylarix.ilock.admin.device.kco.util

import android.content.Intent

import ru.sylarix.ilock.admin.device.pattern.DevicePattern

sealed class PatternLocation {
    class Assets(val assetsPath:String):PatternLocation(){
        override fun toString(): String {
            return  "Assets: $assetsPath"
        }
    }
    class Local(val intent:Intent):PatternLocation(){
        override fun toString(): String {
            return "Local: ${intent.data}"
        }
    }
    class InMemory(val devicePattern:DevicePattern):PatternLocation(){
        override fun toString(): String {
            return "Already loaded"
        }
    }
}
