package com.syrotra.android.ui.discover

import androidx.recyclerview.widget.DiffUtil
import com.syrotra.android.utils.room.entity.DiscoverData

/**
 * Cards are the same item when their ids match; other entries (ads, footer) only when identical.
 */
class SpotDiffCallback(
    private val old: List<Any>,
    private val new: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldItem = old[oldPosition]
        val newItem = new[newPosition]
        if (oldItem is DiscoverData && newItem is DiscoverData) {
            return oldItem.id == newItem.id
        }
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        old[oldPosition] == new[newPosition]
}
