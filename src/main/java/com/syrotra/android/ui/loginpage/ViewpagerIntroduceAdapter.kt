/*
 * Pager adapter that shows one inflated layout per added layout id, in the order the ids were
 * added. addLayout appends an id and tells the ViewPager to refresh.
 */
package com.syrotra.android.ui.loginpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class ViewpagerIntroduceAdapter(val context: Context): PagerAdapter(){
    private val layoutIds by lazy {
        mutableListOf<Int>()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The inflated view itself is returned as the page key, so isViewFromObject only needs an
        // identity check and destroyItem can cast it back to View.
        val view = LayoutInflater.from(context).inflate(layoutIds[position], container, false)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return layoutIds.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    fun addLayout(layoutId: Int) {
        layoutIds.add(layoutId)
        notifyDataSetChanged()
    }
}
