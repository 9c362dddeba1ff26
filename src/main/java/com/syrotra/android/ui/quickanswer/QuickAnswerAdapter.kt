/*
 * RecyclerView adapter that shows each question with its answer in an edit field, switching each
 * row between an editable and a read-only look from the item's isEdit flag. The edit and done
 * buttons only report through onItemListener, with the row position plus null for an edit request
 * or the typed text for a finished answer. The adapter never writes to listData itself, so whoever
 * sets the listener must update the item and rebind the row for the mode to change.
 */
package com.syrotra.android.ui.quickanswer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.R
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show

class QuickAnswerAdapter(val context : Context, private val listData: MutableList<QuickAnswerModel>) : RecyclerView.Adapter<QuickAnswerAdapter.ViewHolder>() {
    /**
     * Receives the bound position and either null (edit pressed) or the field's current text (done
     * pressed).
     */
    var onItemListener: ((Int, String?) -> Unit)? = null

    override fun onBindViewHolder(holder: ViewHolder, position : Int) {
        val itemData = listData[position]
        holder.tvQuestion.text = itemData.question
        holder.edtAnswer.setText(itemData.answer)

        // Edit mode uses paddingSmall on the sides and paddingBig on top and bottom; read-only
        // mode keeps only the vertical paddingBig.
        val paddingSmall = holder.itemView.context.resources.getDimension(R.dimen._16sdp).toInt()
        val paddingBig = holder.itemView.context.resources.getDimension(R.dimen._8sdp).toInt()

        // A fresh LayoutParams is made on every bind, so a recycled row never keeps the weight or
        // margin of its previous mode.
        val layoutParam= LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT )
        layoutParam.weight = 1f
        if (itemData.isEdit) {
            holder.btnDone.show()
            holder.btnEdit.hide()
            holder.edtAnswer.isEnabled = true
            holder.edtAnswer.setBackgroundResource(R.drawable.bg_white_border_black)

            holder.edtAnswer.layoutParams = layoutParam
            holder.edtAnswer.setPadding(paddingSmall, paddingBig, paddingSmall, paddingBig)
        } else {
            // Read-only rows drop the start margin and weight and lose their bordered background,
            // so the answer reads as plain text.
            layoutParam.setMarginStart(0)
            layoutParam.weight = 0f
            holder.btnDone.hide()
            holder.btnEdit.show()
            holder.edtAnswer.background = null

            holder.edtAnswer.layoutParams = layoutParam
            holder.edtAnswer.setPadding(0, paddingBig, 0, paddingBig)
            holder.edtAnswer.isEnabled = false
        }

        // The toast appears only when both the field and the stored answer are empty; for example,
        // clearing a stored answer of "Yes" still reports an empty string.
        holder.btnDone.setOnClickListener {
            if (holder.edtAnswer.text.isNullOrEmpty() && itemData.answer.isEmpty()) {
                Toast.makeText(holder.itemView.context, holder.itemView.context.getString(R.string.error_answer_empty), Toast.LENGTH_SHORT).show()
            } else {
                holder.edtAnswer.clearFocus()
                // The position is the one captured at bind time, not re-read from the holder when
                // clicked.
                onItemListener?.invoke(position, holder.edtAnswer.text.toString())
            }
        }

        holder.btnEdit.setOnClickListener {
            // Passing null tells the listener to switch this row into edit mode rather than save
            // text.
            onItemListener?.invoke(position, null)
            holder.edtAnswer.requestFocus()
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickAnswerAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quick_answer, parent, false), context)
    }

    /**
     * Looks up the row's views once per inflated layout so binds reuse them.
     */
    class ViewHolder(view : View, ctx : Context) : RecyclerView.ViewHolder(view) {
        val tvQuestion = view.findViewById<TextView>(R.id.tvQuestionTitle)
        val edtAnswer = view.findViewById<AppCompatEditText>(R.id.edtAnswer)
        val btnEdit = view.findViewById<ImageButton>(R.id.btnEdit)
        val btnDone = view.findViewById<ImageButton>(R.id.btnDone)
        fun setHighLight(isSelected: Boolean) {
        }
    }
}
