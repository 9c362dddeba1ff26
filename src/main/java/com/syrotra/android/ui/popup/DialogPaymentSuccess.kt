/*
 * Shows a non-cancelable payment success dialog with the user's profile picture cropped to a
 * circle. The OK button calls listener with true and then cancels the dialog.
 */
package com.syrotra.android.ui.popup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrotra.android.R
import com.syrotra.android.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.dialog_payment_success.*

class DialogPaymentSuccess(
    context: Context,
    var listener: (Boolean) -> Unit = {}
) : Dialog(context) {

    init {
        // Back press and outside touch do not close this dialog; within this class, only btn_ok
        // does.
        this.setCancelable(false)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payment_success)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        init()
    }

    private fun init() {
        btn_ok.setOnClickListener {
            listener(true)
            cancel()
        }

        loadUserAvatar()
    }

    private fun loadUserAvatar() {
        // Two checks pick the image. A non-blank uAvatar together with a non-empty avatar loads
        // avatar. A blank uAvatar, or a non-blank uAvatar with an empty avatar, loads the
        // ic_user_holder placeholder.
        if(!SplashActivity.User.uAvatar.isBlank()) {
            if(SplashActivity.User.avatar.isNotEmpty()) {
                // Glide loads asynchronously into iv_profile, so the picture may appear after the
                // dialog is already on screen.
                Glide.with(context).load(SplashActivity.User.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.iv_profile))
            } else {
                Glide.with(context).load(R.drawable.ic_user_holder)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.iv_profile))
            }
        } else {
            Glide.with(context).load(R.drawable.ic_user_holder)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.iv_profile))
        }
    }
}
