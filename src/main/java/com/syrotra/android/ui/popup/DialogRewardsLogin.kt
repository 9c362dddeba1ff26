/*
 * A non-cancelable dialog shows progress through a five-day login reward streak from the Gift5Days
 * value it is given. onCreate drops the title and window background, inflates the layout, then
 * calls init, which wires the close icon, calls setProgress to mark day hearts and builds the
 * reward text. On day 5 the progress row and reminder are swapped for the reward image, title and
 * value. The listener gets true when the close icon is tapped.
 */
package com.syrotra.android.ui.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrotra.android.R
import com.syrotra.android.model.Gift
import com.syrotra.android.model.Gift5Days

/**
 * init may assign a default gift to gift5Days itself, so the caller's object is changed.
 */
class DialogRewardsLogin(
    context: Context,
    val gift5Days: Gift5Days,
    var listener : (Boolean) -> Unit = {}
) : Dialog(context) {

    init {
        // Back presses and outside taps cannot dismiss the dialog, so the close icon is the only
        // way out through this code.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rewards_login)
        // The transparent background lets the layout draw its own shape, and the width spans the
        // screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    private fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // The listener is called before cancel, while the dialog is still showing.
            listener.invoke(true)
            cancel()
        }

        //progress bar
        setProgress(gift5Days.day)

        //보상
        if(gift5Days.day ==5 && gift5Days.gift == null) gift5Days.gift = Gift(0,0,5)
        // Each positive count adds one formatted line. With dm 3 and likes 2, the text is the dm
        // line, then a newline, then the like line. Zero counts add nothing.
        var showValue = ""
        gift5Days.gift?.let {
            if(it.dm > 0) showValue += String.format(context.getString(R.string.reached_rewards_login_x_dm_value), "+" + it.dm)
            if(it.discovers > 0) {
                // The newline is added only after an earlier entry, so the text never starts with
                // a blank line.
                if(showValue.isNotEmpty()) showValue += "\n"
                showValue += String.format(context.getString(R.string.reached_rewards_login_x_discover_value), "+" + it.discovers)
            }
            if(it.likes > 0) {
                if(showValue.isNotEmpty()) showValue += "\n"
                showValue += String.format(context.getString(R.string.reached_rewards_login_x_like_value), "+" + it.likes)
            }
        }
        // This is empty when there is no gift or all its counts are zero.
        findViewById<TextView>(R.id.tv_reached_rewards_value).text = showValue
    }

    // Every view is first reset to the state for days 1 to 4, and the when below changes only what
    // differs. Day 1 is always checked.
    private fun setProgress(progress: Int) {
        setCheckBoxValue(true, findViewById(R.id.cb_day_1))
        setCheckBoxValue(false, findViewById(R.id.cb_day_2))
        setCheckBoxValue(false, findViewById(R.id.cb_day_3))
        setCheckBoxValue(false, findViewById(R.id.cb_day_4))

        //visibility
        findViewById<ConstraintLayout>(R.id.cl_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_reminder).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_reached_rewards).visibility = View.GONE
        findViewById<TextView>(R.id.tv_reached_rewards).visibility = View.GONE
        findViewById<TextView>(R.id.tv_reached_rewards_value).visibility = View.GONE


        // Day 3 checks hearts 1 to 3 and leaves heart 4 unchecked. Values outside 2 to 5 leave
        // only day 1 checked.
        when (progress) {
            2 -> setCheckBoxValue(true, findViewById(R.id.cb_day_2))
            3 -> {
                setCheckBoxValue(true, findViewById(R.id.cb_day_2))
                setCheckBoxValue(true, findViewById(R.id.cb_day_3))
            }
            4 -> {
                setCheckBoxValue(true, findViewById(R.id.cb_day_2))
                setCheckBoxValue(true, findViewById(R.id.cb_day_3))
                setCheckBoxValue(true, findViewById(R.id.cb_day_4))
            }
            5 -> {
                setCheckBoxValue(true, findViewById(R.id.cb_day_2))
                setCheckBoxValue(true, findViewById(R.id.cb_day_3))
                setCheckBoxValue(true, findViewById(R.id.cb_day_4))

                //visibility
                findViewById<ConstraintLayout>(R.id.cl_progress).visibility = View.GONE
                findViewById<TextView>(R.id.tv_reminder).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_reached_rewards).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_reached_rewards).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_reached_rewards_value).visibility = View.VISIBLE
            }
        }
    }

    // A checked heart shows the checked drawable with no text. An unchecked heart shows the text
    // held in its view tag.
    private fun setCheckBoxValue(isCheck: Boolean, checkBox: TextView) {
        if(isCheck) {
            checkBox.setBackgroundResource(R.drawable.ic_heart_checked)
            checkBox.text = ""
        }
        else {
            checkBox.setBackgroundResource(R.drawable.ic_heart_uncheck)
            checkBox.text = checkBox.tag.toString()
        }
    }

}
