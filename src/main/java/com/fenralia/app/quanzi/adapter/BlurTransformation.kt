/*
 * A Glide transformation that blurs by downscaling and upscaling, with no blur kernel. One
 * constant string drives the disk cache key, equals and hashCode, so Glide treats every instance
 * as the same transform.
 */
package com.fenralia.app.quanzi.adapter

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs an image by shrinking it eight times and stretching it back with filtering.
 */
class BlurTransformation(context: Context?) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 1000×600 image shrinks to 125×75. maxOf(1, …) turns a side of 5 px, which
        // divides to 0, into 1, since createScaledBitmap rejects a size of 0.
        val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, toTransform.width / 8), maxOf(1, toTransform.height / 8), true)
        // The result keeps the input's own size; outWidth and outHeight are not applied.
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    /**
     * Every instance writes the same bytes, so cached blurred images are shared between instances.
     * Changing this string makes older cache entries unreachable.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("quanzi.BlurTransformation".toByteArray())
    }

    /**
     * This agrees with the cache key and hashCode: any two instances are equal.
     */
    override fun equals(other: Any?): Boolean = other is BlurTransformation

    override fun hashCode(): Int = "quanzi.BlurTransformation".hashCode()
}
