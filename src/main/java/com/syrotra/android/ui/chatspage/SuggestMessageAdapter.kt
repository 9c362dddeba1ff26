/*
 * Shows a fixed list of suggested message strings in a RecyclerView, one row per string, and
 * passes the tapped string to the caller's callback. Each row is inflated from
 * list_suggest_message_item. The ViewHolder looks up the text view and the clickable frame once
 * per row, and binding fills in the text and attaches the click listener.
 */
package com.syrotra.android.ui.chatspage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.R

class SuggestMessageAdapter(
    private val list: List<String>,
    private val onMessageClicked: (String) -> Unit
) : RecyclerView.Adapter<SuggestMessageAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context).inflate(R.layout.list_suggest_message_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding runs again each time a recycled row is reused, so the click listener is replaced and
     * reports the string at the row's current position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        item?.let {
            holder.tvMessage.text = item
            holder.llClickItem.setOnClickListener { onMessageClicked.invoke(list[position]) }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMessage: TextView = view.findViewById(R.id.tvItemMessage)
        val llClickItem: FrameLayout = view.findViewById(R.id.ll_item)
    }
}
