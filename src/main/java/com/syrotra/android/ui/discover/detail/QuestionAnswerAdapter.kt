package com.syrotra.android.ui.discover.detail

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.model.QuickAnswerModel

/**
 * One row per question: the question, then its answer.
 */
class QuestionAnswerAdapter(private val context: Context) : RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>() {
    private val items = ArrayList<QuickAnswerModel>()

    fun setData(list: List<QuickAnswerModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, padding, 0, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val question = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val answer = TextView(context)
        row.addView(question)
        row.addView(answer)
        return ViewHolder(row, question, answer)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvQuestion.text = items[position].question
        holder.tvAnswer.text = items[position].answer
    }

    class ViewHolder(row: LinearLayout, val tvQuestion: TextView, val tvAnswer: TextView) : RecyclerView.ViewHolder(row)
}
