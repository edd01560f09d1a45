/*
 * Checks that FirmwareUtil notices a changed firmware header. It copies the firmware bundled in
 * the assets to a temporary file, changes one header byte, and expects the header CRC check on the
 * parsed object to fail.
 */
package ru.sylarix.ilock.device.firmware

import android.app.Application
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.sylarix.ilock.admin.util.AssetsFirmwareList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareUtilTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** The firmware the app ships, as the update job reads it from the assets. */
    private fun bundledFirmware(): File {
        // generateFirmwareObject takes a File, so the asset stream is copied into a temporary file
        // first.
        val file = folder.newFile("bundled.hdv")
        RuntimeEnvironment.getApplication().assets.open(AssetsFirmwareList.ilock.assetPath).use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    @Test
    fun changedHeaderFailsHeaderCrc() {
        val file = bundledFirmware()
        val bytes = file.readBytes()
        // A single byte of the header is overwritten, leaving the rest of the file as shipped.
        bytes[4] = 51
        file.writeBytes(bytes)

        assertFalse(FirmwareUtil.generateFirmwareObject(file).isHeaderCrcOK())
    }
}
