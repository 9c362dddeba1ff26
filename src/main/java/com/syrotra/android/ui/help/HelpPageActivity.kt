/*
 * Help screen that links to tutorials, email and a social page. onCreate inflates the layout,
 * wires every click handler, then sets the header title. Each external link is launched as an
 * implicit intent. If an intent cannot be handled, the next option is tried, and a toast is shown
 * as the last resort.
 */
package com.syrotra.android.ui.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.syrotra.android.R
import com.syrotra.android.ui.tipspage.TipsPageActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.extension.startActivityWithSetting

class HelpPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_page)
        listener()
        initUi()
    }

    private fun initUi() {
        val titleHere = findViewById<TextView>(R.id.tv_title)
        titleHere.text = getString(R.string.string_help)
    }

    private fun listener() {
        // The header's back row is made visible here and closes only this activity, returning to
        // whatever screen launched it.
        findViewById<LinearLayout>(R.id.linear_back).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linear_back).setOnClickListener{
            finish()
        }

        findViewById<TextView>(R.id.tv_faqs).setOnClickListener{
            AlertDialogUtils().showAlert(this, "Coming soon", "Information")
        }

        findViewById<TextView>(R.id.tv_tutorials).setOnClickListener{
            // The lambda passed to the launch helper overrides the transition, so the tutorial
            // screen slides in from the right.
            startActivityWithSetting(TipsPageActivity::class.java){
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

        findViewById<LinearLayout>(R.id.ll_email).setOnClickListener{
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps. createChooser
            // with a null title lets the user pick one.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","hello@mail.example", null))
            // The subject is preset to empty, so the user writes their own.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            startActivity(Intent.createChooser(emailIntent, null))
        }

        findViewById<LinearLayout>(R.id.ll_facebook).setOnClickListener {
            val facebookUrl: String
            // This tries the app deep link first. startActivity throws when no app handles that
            // scheme, which drops into the web fallback below.
            try {
                facebookUrl = "fb://page/000000000000000"
                val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
                startActivity(facebookIntent)
            } catch (ignored: Exception) {
                // The web address opens in a browser. If that also fails, a generic error toast is
                // shown and the stack trace is printed.
                try {
                    val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/example.page"))
                    startActivity(intent)
                }catch (e: Exception) {
                    Toast.makeText(applicationContext, getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
        }
    }
}
