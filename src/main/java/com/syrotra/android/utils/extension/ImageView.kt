/*
 * Loads an image into an ImageView as a circle and can draw a colored ring around it. Glide
 * decodes the model to a bitmap with a circle crop. The custom target then calls
 * createBitmapWithBorder when a border is requested and wraps the result in a circular
 * RoundedBitmapDrawable. createBitmapWithBorder can also be used on its own with any bitmap.
 */
package com.syrotra.android.utils.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget

fun <T> ImageView.loadCircularImage(
    model: T?,
    borderSize: Float = 0f,
    borderColor: Int = Color.WHITE
) {
    Glide.with(context).asBitmap().load(model).apply(RequestOptions.circleCropTransform())
        .into(object : BitmapImageViewTarget(this@loadCircularImage) {
            override fun setResource(resource: Bitmap?) {
                val ims = this@loadCircularImage
                // A null bitmap yields a null drawable, which clears the view.
                val drawable = resource?.let {
                    RoundedBitmapDrawableFactory.create(
                        ims.resources,
                        if (borderSize > 0) it.createBitmapWithBorder(
                            borderSize = borderSize,
                            borderColor = borderColor
                        ) else it
                    ).apply {
                        isCircular = true
                    }
                }
                ims.setImageDrawable(drawable)
            }
        })
}

/**
 * Create Bitmap with border
 * Param: borderSize (px)
 * Param: borderColor
 */
fun Bitmap.createBitmapWithBorder(borderSize: Float, borderColor: Int = Color.WHITE): Bitmap {
    // The border adds borderSize on every side. A 100×80 bitmap with border 4 becomes 108×88, with
    // center (54, 44) and radius 40. toInt truncates, so a border of 2.3 adds only 4 px in total.
    val borderOffset = (borderSize * 2).toInt()
    val halfWidth = this.width / 2
    val halfHeight = this.height / 2
    val circleRadius = Math.min(halfWidth, halfHeight).toFloat()
    val newBitmap = Bitmap.createBitmap(
        this.width + borderOffset,
        this.height + borderOffset,
        Bitmap.Config.ARGB_8888
    )

    // Center coordinates of the image
    val centerX = halfWidth + borderSize
    val centerY = halfHeight + borderSize
    val paint = Paint()
    val canvas = Canvas(newBitmap).apply {
        // Tranparent Background
        drawARGB(0, 0, 0, 0)
    }

    // Anti alias draws rounded bitmap
    paint.isAntiAlias = true
    paint.style = Paint.Style.FILL

    // Round shape
    canvas.drawCircle(centerX, centerY, circleRadius, paint)
    // Bitmap × Circle
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    // Draw bitmap in a shape
    canvas.drawBitmap(this, borderSize, borderSize, paint)
    // Draw border
    paint.xfermode = null
    paint.style = Paint.Style.STROKE
    paint.color = borderColor
    paint.strokeWidth = borderSize
    // The stroke is centered on the radius, so half the border width overlaps the image edge and
    // half lies outside it.
    canvas.drawCircle(centerX, centerY, circleRadius, paint)
    return newBitmap
}
