/*
 * A dialog that collects a star rating and a comment. Pressing OK shows a loading indicator and
 * posts the token, the rating and the comment text through ReviewAlertPresenter. Results come back
 * through the IReviewAlertView callbacks. showError hides the loading indicator and may show a
 * toast. isReviewFinish hides it, stores 100 through SaveUser.countInAppReview, dismisses, calls
 * listener(true) and toasts a message. The rating bar never stays below one star.
 */
package com.syrotra.android.ui.popup.review

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.syrotra.android.R
import com.syrotra.android.ui.base.BaseDialog
import com.syrotra.android.ui.popup.review.interactor.ReviewAlertInteractor
import com.syrotra.android.ui.popup.review.presenter.IReviewAlertPresenter
import com.syrotra.android.ui.popup.review.presenter.ReviewAlertPresenter
import com.syrotra.android.ui.popup.review.view.IReviewAlertView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser

class DialogInAppReview(
    val activity: FragmentActivity,
    val listener : (Boolean) -> Unit = {}
) : BaseDialog<IReviewAlertPresenter>(activity), IReviewAlertView {

    /**
     * Set dialog is cancelable default is true
     */
    init {
        // Back presses and outside touches close the dialog without calling listener, which is
        // only invoked from isReviewFinish.
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_in_app_review)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        initUi()
    }

    fun initUi() {
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            showProgress(true)
            // The rating and comment are read at the moment of the click, and the user token comes
            // from SplashActivity.User.
            mPresenter?.postReview(
                SplashActivity.User.token,
                findViewById<RatingBar>(R.id.rb_star_number).rating,
                findViewById<EditText>(R.id.et_comment).text.toString()
            )
        }

        // A change below 1 is pushed back to 1f. For example, dragging to 0 stars leaves 1 star,
        // so a value under one is not kept after a change.
        findViewById<RatingBar>(R.id.rb_star_number).setOnRatingBarChangeListener { ratingBar, rating, b ->
            if (rating < 1) {
                ratingBar.rating = 1f
            }
        }
    }

    override fun showProgress(isShowing: Boolean) {
        // The loading dialog is only toggled when the OK button is found in the current content,
        // so calls made before setContentView do nothing.
        findViewById<Button>(R.id.btn_ok)?.let {
            Log.d(javaClass.simpleName, "showProgress: $isShowing")
            AlertDialogUtils().showLoadingDialog(context, isShowing)
        }
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        Log.d("show Error", "Show error")
        // The loading indicator is hidden first. A toast with msg follows only when isShowing is
        // true.
        showProgress(false)
        findViewById<Button>(R.id.btn_ok)?.let {
            if (isShowing) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun moveNextScreen() {
    }

    override fun isReviewFinish(msg: String?) {
        showProgress(false)
        findViewById<Button>(R.id.btn_ok)?.let {
            // The stored count is written before dismissing, so it is saved even if listener
            // throws.
            SaveUser(context).countInAppReview(100)
            this.dismiss()
            listener(true)
            // A null msg is shown as "Done".
            Toast.makeText(context, if (msg == null) "Done" else msg, Toast.LENGTH_LONG).show()
        } ?: run {
            // This runs only when the OK button is not found. In that case there is no stored
            // count, no dismiss and no listener call.
            Log.d(javaClass.simpleName, "isReviewFinish msg error")
            findViewById<Button>(R.id.btn_ok)?.let {
                Toast.makeText(context, activity.getString(R.string.string_error_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getPresenter(): IReviewAlertPresenter? {
        // The dialog itself is the view, and the interactor is built on the hosting activity.
        return ReviewAlertPresenter(this, ReviewAlertInteractor(activity))
    }
}
