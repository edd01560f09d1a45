package ru.sylarix.ilock.admin.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException

class SAFUtils {
    companion object {

        fun copyFromIntentToFile(
            intent: Intent,
            targetLocation: File,
            context: Context
        ) { //obtain input stream from a file manager
            // Throws NullPointerException if the intent has no data or the stream cannot be
            // opened.
            context.contentResolver.openInputStream(intent.data!!)!!
                .use { inputStream ->
                    //Obtain an output stream to the destination file.
                    targetLocation.outputStream().use { outputStream ->
                        val data = ByteArray(4096)
                        var inReadBytes: Int
                        // read returns -1 at end of stream; a read may fill less than 4096 bytes,
                        // so only inReadBytes are written.
                        while (inputStream.read(data).also { inReadBytes = it } != -1) {
                            outputStream.write(data, 0, inReadBytes) //copy from source file to the destination file
                        }
                        outputStream.flush() //make sure every byte is completely written and no bytes are left out somewhere
                    }
                }
        }


        @Throws(IOException::class)
        fun getFileName(uri: Uri, context: Context): String? {
            var result: String? = null
            // Only content URIs are queried for a display name; other schemes use the path.
            if (uri.scheme == "content") {
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor.use {
                    if (it != null && it.moveToFirst()) {
                        val displayNameColumnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        result = it.getString(displayNameColumnIndex)
                    }
                }

            }
            if (result == null) {
                result = uri.path
                // Throws if the URI has no path. Keeps the last segment, e.g. "/docs/a.pdf" gives
                // "a.pdf"; with no slash the whole path is returned.
                val cut = result!!.lastIndexOf('/')
                if (cut != -1) {
                    result = result!!.substring(cut + 1)
                }
            }
            return result
        }

    }
}
