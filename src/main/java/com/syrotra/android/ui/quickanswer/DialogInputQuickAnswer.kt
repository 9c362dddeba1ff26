/*
 * Shows a full-screen dialog, which cannot be cancelled, for editing one quick answer. The
 * constructor stores the model and listener. onCreate inflates the layout and calls init, which
 * wires the back and done buttons and fills the fields from the model. Done writes the edited text
 * into that same model object before passing it to the listener, so the caller's reference already
 * holds the new answer.
 */
package com.syrotra.android.ui.quickanswer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.syrotra.android.R
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show

class DialogInputQuickAnswer : Dialog {
    private val model: QuickAnswerModel
    var listener: (QuickAnswerModel) -> Unit
    constructor (context: Context, model: QuickAnswerModel, listener: (QuickAnswerModel) -> Unit = {})
            : super(context, R.style.FullScreenDialog) {
        this.listener = listener
        this.model = model
        // Cannot be cancelled, so only the back row or the done button closes it.
        this.setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_quick_answer)
        window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)

        this.init()
    }

    private fun init() {
        findViewById<LinearLayout>(R.id.linear_back).show()
        findViewById<LinearLayout>(R.id.linear_back).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).hide()

        findViewById<ImageButton>(R.id.btnDone).setOnClickListener {
            model.answer = findViewById<AppCompatEditText>(R.id.edtAnswer).text.toString()
            listener(model)
            this.dismiss()
        }
        loadData()
    }

    private fun loadData() {
        findViewById<TextView>(R.id.tvQuestionTitle).text = model.question
        findViewById<AppCompatEditText>(R.id.edtAnswer).setText(model.answer)
    }
}
