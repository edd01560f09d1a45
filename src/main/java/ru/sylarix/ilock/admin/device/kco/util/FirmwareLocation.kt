/*
 * Names where firmware comes from: a bundled asset path, a remote URL or a picked Android intent,
 * each labelled by toString, the intent by its data URI.
 */
package ru.sylarix.ilock.admin.device.kco.util

import android.content.Intent

sealed class FirmwareLocation {
    class Assets(val assetsPath:String):FirmwareLocation(){
        override fun toString(): String {
            return  "Assets: $assetsPath"
        }
    }
    class Remote(val url:String):FirmwareLocation(){
        override fun toString(): String {
            return "Remote: $url"
        }
    }
    class Local(val intent:Intent):FirmwareLocation(){
        override fun toString(): String {
            return "Local: ${intent.data}"
        }
    }
}
