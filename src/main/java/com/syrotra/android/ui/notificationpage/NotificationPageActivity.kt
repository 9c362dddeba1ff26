/*
 * Shows a notification opt-in screen whose choices are stored through SaveUser before the user
 * moves on to HomeActivity. Tapping the turn-on row opens a dialog, and the chosen button writes
 * true or false as the notification preference. Tapping the continue image opens HomeActivity with
 * a right-to-left slide. Going back plays the mirror slide, so the two directions look consistent.
 */
package com.syrotra.android.ui.notificationpage

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.syrotra.android.R
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.startActivityWithSetting

class NotificationPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_page)
        clickListener()
    }

    private fun clickListener() {
        // A fresh builder and dialog are created on every tap, so repeated taps write the
        // preference again and keep only the last choice.
        findViewById<RelativeLayout>(R.id.notificationPage_relative_turn_on).setOnClickListener {
            val builder =
                AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.string_notification_title))
            builder.setMessage(getString(R.string.string_notifi_message_alert))
            // The allow label sits on the negative button and stores true; the stored value
            // follows the label, not the button role.
            builder.setNegativeButton(getString(R.string.string_notifi_allow),
                DialogInterface.OnClickListener { dialog, which ->
                    SaveUser(this).saveIsNotification(true)
                })
            // The don't-allow label sits on the positive button and stores false.
            builder.setPositiveButton(getString(R.string.string_notifi_dont_allow),
                DialogInterface.OnClickListener { dialog, which ->
                    SaveUser(this).saveIsNotification(false)
                })
            builder.show()
        }

        findViewById<ImageView>(R.id.notificationPage_img_continue).setOnClickListener {
            // The lambda passed here runs overridePendingTransition for the forward slide.
            startActivityWithSetting(
                this,
                HomeActivity::class.java
            ) {
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the exit animation replaces the default one with the reverse of
        // the forward slide.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }
}
