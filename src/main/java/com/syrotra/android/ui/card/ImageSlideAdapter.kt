/*
 * A ViewPager adapter that builds one page per entry in urls by inflating layoutId and filling its
 * view_image ImageView through Glide. Each page starts with the placeholder avatar, and a null or
 * empty URL keeps it. With isBlur set, the image is fetched as a bitmap and passed through
 * BlurBuilder before it is shown. Otherwise it loads straight into the view, and isMatching turns
 * it grayscale. The inflated layout itself is the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.syrotra.android.ui.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.syrotra.android.R
import com.syrotra.android.utils.blur.BlurBuilder

class ImageSlideAdapter(
    private val context: Context,
    private val urls: List<String?>,
    val layoutId: Int = R.layout.view_image,
    val isBlur: Boolean = false,
    val isMatching: Boolean = false
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        val layout = layoutInflater.inflate(layoutId, container, false) as ViewGroup
        container.addView(layout)
        val url = urls[position]
        // Clears any filter and shows the placeholder, so the page has an image while Glide is
        // still loading.
        layout.findViewById<ImageView>(R.id.view_image).clearColorFilter()
        layout.findViewById<ImageView>(R.id.view_image)
            .setImageResource(R.drawable.ic_placeholder_avatar)
        // A null or empty URL skips Glide entirely, leaving the placeholder as the final image.
        if (url.isNullOrEmpty()) {
            layout.findViewById<ImageView>(R.id.view_image)
                .setImageResource(R.drawable.ic_placeholder_avatar)
        } else {
            if (isBlur) {
                // Loading into a CustomTarget instead of the ImageView gives the code the raw
                // bitmap, so the blur can be applied before anything is displayed.
                Glide.with(context).asBitmap().load(url)
                    .error(R.drawable.ic_placeholder_avatar)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            //image blur
                            val blurredBitmap = BlurBuilder.blur(context, resource)
                            layout.findViewById<ImageView>(R.id.view_image).setImageBitmap(blurredBitmap)

                        }

                        // A custom target does not put the error drawable into a view by itself,
                        // so the placeholder is set here explicitly.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            layout.findViewById<ImageView>(R.id.view_image).setImageResource(R.drawable.ic_placeholder_avatar)
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } else {
                Glide.with(context).load(url).into(layout.findViewById(R.id.view_image))
                // The filter is set right after the load starts. An ImageView's color filter stays
                // in place when its drawable changes, so the picture Glide delivers later is still
                // grayscale.
                if (isMatching) {
                    setWhiteBlackImageView(layout.findViewById(R.id.view_image))
                }
            }
        }
        return layout
    }

    private fun setWhiteBlackImageView(imageView: ImageView) {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)  //0 means grayscale
        val cf: ColorFilter = ColorMatrixColorFilter(matrix)
        imageView.colorFilter = cf
    }

    /**
     * The object here is the layout returned by instantiateItem, so casting it to View and
     * removing it undoes the earlier addView.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key object.
        return view === obj
    }

    override fun getCount(): Int {
        return urls.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Every page has an empty title.
        return ""
    }
}
