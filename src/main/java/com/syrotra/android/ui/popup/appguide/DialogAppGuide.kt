/*
 * A full-screen guide dialog that cannot be cancelled and steps through a series of images, one
 * per tap on a single ImageView. The indexGuide counter picks the next image on each tap. After
 * the last image, a tap dismisses the dialog and reports true to listener. For example, taps at
 * index 1 to 7 show blackout_screen_2 to blackout_screen_8. The eighth tap, at index 8, falls to
 * else and closes.
 */
package com.syrotra.android.ui.popup.appguide

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.syrotra.android.R

class DialogAppGuide(context: Context, var listener: (Boolean) -> Unit = {}): Dialog(context, R.style.FullScreenDialogLight) {

    // Starts at 1 and is increased after every tap, including the one that closes the dialog.
    private var indexGuide = 1

    // Back presses and outside touches are ignored, so listener is only reached by tapping past
    // the last image.
    init { setCancelable(false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_app_guide)
        // The default dialog frame is replaced with a transparent one, so only the layout itself
        // is drawn over the screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        initUi()
    }

    fun initUi() {
        findViewById<ImageView>(R.id.iv_introduction).setOnClickListener {
            when(indexGuide) {
                1 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_2)
                2 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_3)
                3 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_4)
                4 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_5)
                5 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_6)
                6 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_7)
                7 -> findViewById<ImageView>(R.id.iv_introduction).setImageResource(R.drawable.blackout_screen_8)
                else -> {
                    dismiss()
                    listener.invoke(true)
                }
            }

            // The counter is increased after the when block. Each branch therefore reads the value
            // from before this tap.
            indexGuide++
        }

    }
}
