/*
 * Shows a terms confirmation dialog whose confirm button stays disabled until the agreement
 * checkbox is ticked. Tapping the button reports true through accepted and then dismisses the
 * dialog. Two phrases in the agreement text are paired with listeners that open web pages through
 * Utils. Because the dialog is cancelable, a back press or an outside touch closes it without
 * calling accepted.
 */
package com.syrotra.android.ui.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.syrotra.android.R
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.makeLinks

class ConfirmAgePopup(context: Context, var accepted: (Boolean) -> Unit = {}) : Dialog(context) {

    init {
        this.setCancelable(true)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_over_18_confirm)

        // Clears the default dialog background and stretches the window to full width, so only the
        // layout draws.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        init()
    }

    private fun init() {
        //disable button first
        acceptLogin(false)

        val tvAgreeTerm = findViewById<TextView>(R.id.tv_agree_term)
        tvAgreeTerm.makeLinks(
            Pair(context.getString(R.string.string_term_of_use), View.OnClickListener {
                Utils().openBrowser(context, "https://www.provider.example/term-condition")
            }),
            Pair(context.getString(R.string.string_privacy_policy), View.OnClickListener {
                Utils().openBrowser(context, "https://www.provider.example/privacy-policy")
            })
        )
        // Unticking the box disables the button again, so it stays enabled only while the box is
        // checked.
        findViewById<CheckBox>(R.id.cb_agree_term).setOnCheckedChangeListener { _, isChecked ->
            acceptLogin(isChecked)
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            this.accepted(true)
            dismiss()
        }
    }

    // Sets enabled, activated, text colour and background together, so the button's look always
    // matches whether it can be pressed.
    private fun acceptLogin(isAccept: Boolean) {
        findViewById<Button>(R.id.btn_confirm).apply {
            isActivated = isAccept
            isEnabled = isAccept
            setTextColor(if(isAccept) Color.WHITE else context.resources.getColor(R.color.colorDustyGray))
            background = context.getDrawable(if(isAccept)
                R.drawable.background_button_red_conner else R.drawable.background_button_border_gray)
        }
    }
}
