package com.syrotra.android.utils.blur

import android.content.Context
import android.graphics.Bitmap

/**
 * Blurs a bitmap in plain code: a scaled-down copy gets a box blur, which also softens it when
 * shown at full size.
 */
object BlurBuilder {
    private const val BITMAP_SCALE = 0.4f
    private const val BLUR_RADIUS = 7

    fun blur(context: Context, image: Bitmap): Bitmap {
        val width = Math.max(1, Math.round(image.width * BITMAP_SCALE))
        val height = Math.max(1, Math.round(image.height * BITMAP_SCALE))
        return boxBlur(Bitmap.createScaledBitmap(image, width, height, false), BLUR_RADIUS)
    }

    /**
     * A new ARGB_8888 bitmap where each pixel is the mean of the (2 * radius + 1) square around
     * it, done as a horizontal then a vertical pass.
     */
    internal fun boxBlur(source: Bitmap, radius: Int): Bitmap {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        val pass = blurPass(pixels, w, h, radius, true)
        val result = blurPass(pass, w, h, radius, false)
        val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        output.setPixels(result, 0, w, 0, 0, w, h)
        return output
    }

    private fun blurPass(src: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean): IntArray {
        val out = IntArray(src.size)
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in Math.max(0, i - radius)..Math.min(length - 1, i + radius)) {
                    val p = src[if (horizontal) line * w + k else k * w + line]
                    a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
                    n++
                }
                out[if (horizontal) line * w + i else i * w + line] =
                    ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
        return out
    }
}
