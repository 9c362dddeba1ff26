package com.syrotra.android.ui.discover.detail

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.model.QuickAnswerModel

/**
 * Shows the full list of questions and answers.
 */
class DialogQuestionAnswer(context: Context) : Dialog(context) {
    private val adapter = QuestionAnswerAdapter(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DialogQuestionAnswer.adapter
            setPadding(padding, padding, padding, padding)
        })
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun show(list: List<QuickAnswerModel>) {
        adapter.setData(list)
        show()
    }
}
