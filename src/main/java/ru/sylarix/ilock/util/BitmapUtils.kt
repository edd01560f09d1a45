package ru.sylarix.ilock.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

object BitmapUtils {

    /**
     * Draws [drawable] at its intrinsic size (1 pixel where it has none) into a new bitmap.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
