/*
 * RecyclerView adapter that lists question titles and reports a tapped row's position through
 * onItemListener. The edit button's visibility follows whether the item already has a non-empty
 * answer. A tap anywhere on the row is routed to the edit button's click, so both report through
 * the same handler.
 */
package com.syrotra.android.ui.quickanswer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.R
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.utils.extension.show

class QuickAnswerListAdapter(val context : Context, private val listData: List<QuickAnswerModel>) : RecyclerView.Adapter<QuickAnswerListAdapter.ViewHolder>() {
    var onItemListener: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position : Int) {
        val itemData = listData[position]
        holder.tvQuestion.text = itemData.question

        // The edit button's visibility is tied to whether the answer string is non-empty.
        show(itemData.answer.isNotEmpty(), holder.btnEdit)
        // Clicking the row reuses the button's click handler instead of invoking the listener
        // separately.
        holder.itemView.setOnClickListener {
            holder.btnEdit.performClick()
        }

        holder.btnEdit.setOnClickListener {
            // Reports the position captured when the row was bound.
            onItemListener?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickAnswerListAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quick_answer_list, parent, false), context)
    }

    class ViewHolder(view : View, ctx : Context) : RecyclerView.ViewHolder(view) {
        val tvQuestion = view.findViewById<TextView>(R.id.tvQuestionTitle)
        val btnEdit = view.findViewById<ImageButton>(R.id.btnEdit)
    }
}
