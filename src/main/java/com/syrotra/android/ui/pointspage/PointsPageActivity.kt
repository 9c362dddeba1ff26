/*
 * Shows the user's point balance and lets them share the app link to earn points, with at most
 * three awards per calendar day. shareApp opens the system share chooser and sets mStatusShare,
 * and the matching onActivityResult then calls doAddPoint. A Facebook ShareDialog callback also
 * calls doAddPoint on success. doAddPoint keeps the day's award count and date in SaveUser before
 * asking the presenter to add the point, and isAddPoint, isAddPointLimit and showError are the
 * view callbacks that report outcomes with toasts. onStart sends the user back to SplashActivity
 * when the stored token is blank, and the lifecycle methods report resumed or paused to App.
 */
package com.syrotra.android.ui.pointspage

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.pointspage.interactor.PointsPageInteractor
import com.syrotra.android.ui.pointspage.presenter.IPointsPagePresenter
import com.syrotra.android.ui.pointspage.presenter.PointsPagePresenter
import com.syrotra.android.ui.pointspage.view.IPointsPageView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.extension.getDateNow
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog
import kotlinx.android.synthetic.main.activity_points_page.*

class PointsPageActivity : BaseActivity<IPointsPagePresenter>(), IPointsPageView {

    // Created in initUI and handed to the share dialog's registerCallback together with its result
    // callback.
    var callbackManager: CallbackManager? = null
    var shareDialog: ShareDialog? = null

    // Set to 1 while a chooser started by shareApp is pending and 0 otherwise, so that only that
    // chooser's return awards a point.
    private var mStatusShare = 0

    override fun getPresenter(): IPointsPagePresenter =
        PointsPagePresenter(this, PointsPageInteractor(this, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_page)
        initUI()
        listener()
    }

    private fun initUI() {
        // The balance is read once from SplashActivity.User when the screen is created, and
        // nothing in this class refreshes it.
        pointsPage_txt_point.text = SplashActivity.User.point.toString()
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)
        shareDialog!!.registerCallback(callbackManager, object :
            FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result?) {
                doAddPoint()
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException?) {
                Toast.makeText(applicationContext, "Share is Error!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun shareApp() {
        // With an empty share link no chooser opens, mStatusShare stays 0 and only an error toast
        // appears.
        if (SplashActivity.User.share_link != "") {
            mStatusShare = 1
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, SplashActivity.User.share_link)
                type = "text/plain"
            }

            // Request code 1 is the value onActivityResult checks to recognise this chooser's
            // return.
            startActivityForResult(Intent.createChooser(shareIntent, null), 1)

        } else {
            Toast.makeText(
                this,
                getString(R.string.string_link_share_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Points for sharing are limited to three per day
    fun doAddPoint() {

        // The stored date is compared with today's date, so the count resets on the first award of
        // a new day.
        val date_now = getDateNow()
        val save = SaveUser(applicationContext)

        // Example for the same day: a stored count of 2 becomes 3 and the presenter is called,
        // while a stored count of 3 only shows the limit toast. On a different day, today's date
        // is stored with a count of 1 and the presenter is called.
        if (date_now == save.getDatePoint()) {
            var isPoint = save.getIsPoint()
            if (isPoint < 3) {
                isPoint++
                save.saveIsPoint(isPoint)
                // The count is saved before the presenter call, so an award whose request later
                // fails still uses up one of the day's three.
                mPresenter?.doAddPoint()
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.string_add_point_limit),
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else {
            // The first award of a new day starts the count at 1, leaving two more for that day.
            val isPoint = 1
            save.saveDate(date_now)
            save.saveIsPoint(isPoint)
            mPresenter?.doAddPoint()
        }
    }

    // A return from the share chooser started by shareApp counts as a share.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && mStatusShare == 1) {
            // The flag is cleared before awarding, so a later result with request code 1 that
            // shareApp did not start cannot award again.
            mStatusShare = 0
            doAddPoint()
        }
    }

    override fun moveNextScreen() {}

    override fun showError(isShowing: Boolean, msg: String?) {
        // The progress indicator is hidden even when isShowing is false; a null msg falls back to
        // the generic error string.
        showProgress(false)
        if (isShowing) Toast.makeText(
            applicationContext,
            msg ?: getString(R.string.string_error_something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()

    }

    override fun isAddPoint() {
        Toast.makeText(applicationContext, getString(R.string.string_hava_point), Toast.LENGTH_SHORT)
            .show()
    }

    override fun isAddPointLimit() {
        Toast.makeText(applicationContext, getString(R.string.string_add_point_limit), Toast.LENGTH_SHORT)
            .show()
    }


    private fun listener() {
        pointsPage_img_back.setOnClickListener {
            finish()
        }
        pointsPage_linear_share.setOnClickListener {
            shareApp()
        }
    }

    override fun onStart() {
        super.onStart()
        // With no usable token, finishAffinity closes this activity and those below it in the
        // task, and then the splash screen starts.
        if (SplashActivity.User.token.isEmpty() ||
            SplashActivity.User.token.isBlank()
        ) {
            finishAffinity()
            startActivity(SplashActivity::class.java)
        }
        // App is told the screen is resumed in onStart and onResume, and paused in onPause and
        // onDestroy.
        App().activityResumed()
    }

    override fun onPause() {
        super.onPause()
        App().activityPaused()
    }

    override fun onResume() {
        super.onResume()
        App().activityResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        App().activityPaused()
    }
}
