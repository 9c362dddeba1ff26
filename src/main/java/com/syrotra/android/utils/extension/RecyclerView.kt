/*
 * Attaches a LinearLayoutManager and a chat adapter to a RecyclerView.
 */
package com.syrotra.android.utils.extension

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.ui.chatspage.MessageChatsAdapter

/**
 * setLinearLayoutManager
 *
 */
fun RecyclerView.setLinearLayout(
    adapter: MessageChatsAdapter? = null, orientation: Int = LinearLayoutManager.VERTICAL,
    reverseLayout: Boolean = false
) {
    layoutManager = LinearLayoutManager(this.context, orientation, reverseLayout)
    this.adapter = adapter
    // Lets RecyclerView skip re-measuring itself when the adapter contents change.
    setHasFixedSize(true)
}
