/*
 * Shows the payment page. The back control closes the page with a reverse slide. The coming-soon
 * text opens PayWithGoogleActivity.
 */
package com.syrotra.android.ui.payment

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.syrotra.android.R
import com.syrotra.android.ui.payment.GooglePay.PayWithGoogleActivity

class PaymentPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_page)

        findViewById<RelativeLayout>(R.id.payment_img_back).setOnClickListener {
            finish()
            // Placed after finish so the closing animation replaces the default one.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        findViewById<TextView>(R.id.tv_coming_soon).setOnClickListener {
            // No transition override here, so the platform default animation plays.
            startActivity(Intent(this, PayWithGoogleActivity::class.java))
        }


    }
}
