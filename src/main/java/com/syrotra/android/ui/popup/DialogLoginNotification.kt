/*
 * Shows a notification in a non-cancelable dialog with a title, a subtitle and an HTML-formatted
 * message. The notification is recorded in SaveUser's shown list as soon as the dialog is created.
 * Only the OK button closes it, calling listener with true and then cancelling.
 */
package com.syrotra.android.ui.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Window
import android.view.WindowManager
import com.syrotra.android.R
import com.syrotra.android.model.NotificationEvent
import com.syrotra.android.utils.SaveUser
import kotlinx.android.synthetic.main.dialog_login_notification.*

class DialogLoginNotification(
    context: Context,
    private val notification: NotificationEvent,
    var listener: (Boolean) -> Unit = {}
) : Dialog(context) {

    init {
        this.setCancelable(false)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_notification)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        init()
    }

    private fun init() {
        // Synthetic view references such as btn_ok resolve only after setContentView, which is why
        // init runs at the end of onCreate.
        btn_ok.setOnClickListener {
            listener(true)
            cancel()
        }
        loadData()
    }

    private fun loadData() {
        // The list is read, appended to and written back, so the notification is stored as shown
        // even if the user never presses OK.
        val notificationsShowed = SaveUser(this.context).notificationShowed
        notificationsShowed.add(this.notification)
        SaveUser(this.context).saveNotificationShowed(notificationsShowed)

        tv_title!!.text = notification.title
        tv_sub_title!!.text = notification.subTitle
        // The two-argument fromHtml exists only from API 24 (N); older devices use the deprecated
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_message!!.text = Html.fromHtml(notification.description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tv_message!!.text = Html.fromHtml(notification.description)
        }
    }

}
