/*
 * The start of the app on its Android host here, Robolectric: it starts the app as Android would
 * (ILockAdminApplication, then ILockAdminActivity), with the simulated lock advertising and the
 * firmware stand-in serving on 127.0.0.1, lets it run, prints the texts on the screen and saves a
 * screenshot of it to target/start/. Run it with: mvn -B test -Dtest=AppStart
 * (-Dstart.seconds=N lets the app run longer).
 */
package ru.sylarix.ilock.stubs.host

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val seconds = System.getProperty("start.seconds", "5").toLong()
        val host = AndroidHost()
        try {
            val activity = Robolectric.buildActivity(ILockAdminActivity::class.java).setup().get()
            host.run(2_000)
            show("first start", activity)

            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            host.run(seconds * 1_000)
            show("devices", activity)
        } finally {
            host.stop()
        }
    }

    private fun show(name: String, activity: Activity) {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val windows = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
        println("== screen: $name")
        windows.forEach { printTexts(it) }

        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        dialog?.window?.decorView?.let { top ->
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - top.width) / 2f, (root.height - top.height) / 2f)
            top.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
