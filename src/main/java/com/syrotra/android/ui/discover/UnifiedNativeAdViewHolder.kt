package com.syrotra.android.ui.discover

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class UnifiedNativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The app configures no ad unit, so no ad is requested and the slot stays hidden.
     */
    fun loadNativeAds(context: Context) {
        itemView.visibility = View.GONE
    }
}
