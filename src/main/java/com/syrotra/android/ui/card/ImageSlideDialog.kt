/*
 * A full-screen dialog that shows a swipeable gallery of image URLs with an "n of total" counter
 * and a done button. Callers pass the list under KEY_URLS and an optional start page under
 * CURRENT_POSITION. onViewCreated copies the URLs into mUrls, then initUi builds the adapter with
 * the fullscreen layout and neither blur nor grayscale. initUi also wires a page listener that
 * keeps the counter current and jumps to the start page.
 */
package com.syrotra.android.ui.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.syrotra.android.R

class ImageSlideDialog : DialogFragment() {

    private lateinit var mAdapter: ImageSlideAdapter
    /**
     * The adapter keeps a reference to this same list, which is filled before the adapter is
     * built.
     */
    private val mUrls: ArrayList<String?> by lazy { ArrayList() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_image_slide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val images = arguments?.getStringArrayList(KEY_URLS)
        // Without the argument the list stays empty and the pager shows zero pages.
        if(images!= null) mUrls.addAll(images)
        initUi(view)
    }

    private fun initUi(view: View){
        mAdapter = ImageSlideAdapter(
            requireActivity(),
            mUrls,
            R.layout.view_image_fullscreen,
            isBlur = false,
            isMatching = false
        )
        val viewPager = view.findViewById<ViewPager>(R.id.viewpager_image_slide)
        viewPager.adapter = mAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                view.findViewById<TextView>(R.id.txt_number).text = getPositonString(position)

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The default of -1 marks a missing key. Any other value, 0 included, is treated as a
        // start page.
        val position =  arguments?.getInt(CURRENT_POSITION, -1)
        if(position != null && position != -1 ){
            // A fresh adapter leaves currentItem at 0, so this jumps straight to position without
            // animation. For example, position 3 opens the fourth image.
            viewPager.setCurrentItem(viewPager.currentItem + position, false)
        }
        // Set directly because staying on item 0 fires no onPageSelected; an empty list shows no
        // counter.
        if (mUrls.isNotEmpty()) view.findViewById<TextView>(R.id.txt_number).text =
            getPositonString(viewPager.currentItem)
        view.findViewById<TextView>(R.id.btn_done)
            .setOnClickListener {
                dismiss()
            }
    }

    /**
     * The modulo keeps the number within the list: with 5 URLs, position 2 gives "3 of 5". A size
     * of 0 would throw a division error, which is why the direct call is guarded.
     */
    private fun getPositonString(position: Int):String{
        return (position  % mUrls.size + 1).toString() + " of " +
                mUrls.size.toString()
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    companion object {
        /**
         * These argument keys must match the ones the caller uses when it builds the dialog's
         * Bundle.
         */
        const val KEY_URLS = "image_urls"
        const val CURRENT_POSITION = "current_position"
    }
}
