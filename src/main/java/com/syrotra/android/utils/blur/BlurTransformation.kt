/*
 * Each bitmap Glide loads goes to BlurBuilder.boxBlur at the fixed radius; outWidth, outHeight and
 * the pool play no part. The disk-cache key, equals and hashCode all come from ID plus radius.
 */
package com.syrotra.android.utils.blur

import android.graphics.Bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Glide transformation that box-blurs the loaded bitmap with the given radius.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return BlurBuilder.boxBlur(toTransform, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // With radius 7 the key is ID followed by "7", so results blurred at other radii get their
        // own disk-cache entries.
        messageDigest.update("$ID$radius".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius

    companion object {
        private const val ID = "com.syrotra.android.utils.blur.BlurTransformation"
    }
}
