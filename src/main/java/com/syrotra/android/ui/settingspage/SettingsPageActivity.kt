/*
 * Runs the settings screen: a push-notification switch saved as soon as it changes, a language
 * choice, legal links and log out. Picking a language only applies the locale and relabels the
 * screen. Done sends the choice to the presenter, and isDone then stores it, reloads interests and
 * quick answers into SplashActivity.Metadata and restarts at HomeActivity. mLanguage is the state
 * shared by the radio listener, initUi and Done.
 */
package com.syrotra.android.ui.settingspage

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.data.facebook.FbHelper
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.loginpage.LoginPageActivity
import com.syrotra.android.ui.settingspage.interactor.SettingsPageInteractor
import com.syrotra.android.ui.settingspage.presenter.ISettingsPagePresenter
import com.syrotra.android.ui.settingspage.presenter.SettingsPagePresenter
import com.syrotra.android.ui.settingspage.view.ISettingsPageView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.PRIVACY_POLICY_URL
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.TERM_OF_USE_URL
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.setLocale
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.suke.widget.SwitchButton

import info.hoang8f.android.segmented.SegmentedGroup

class SettingsPageActivity: BaseActivity<ISettingsPagePresenter>(), ISettingsPageView {

    /**
     * Language chosen on screen, where 1 means "vi" and 2 means "en"; starting at 2 makes Done
     * send "en" when the saved language is neither.
     */
    private var mLanguage = 2

    /**
     * Builds a new presenter, with its own interactor, on every call.
     */
    override fun getPresenter(): ISettingsPagePresenter? = SettingsPagePresenter(this, SettingsPageInteractor(this, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_page)

        // Listeners are attached before initUi, so its performClick on the saved language's radio
        // button can go through the group listener.
        listener()

        initUi()
    }

    /**
     * Progress is hidden even when no message is shown; a null message falls back to the generic
     * error string.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing) Toast.makeText(applicationContext, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    override fun moveNextScreen() { }

    /**
     * Commits the language chosen on screen, mapping mLanguage as Done does (1 to "vi", anything
     * else to "en"), then saves it, applies the locale and reloads metadata.
     */
    override fun isDone(mes: String) {
        val language: String = when(mLanguage) {
            1 -> "vi"
            2 -> "en"
            else -> "en"
        }
        SaveUser(this).saveLanguage(language)
        setLocale(language, this)
        updateMetadata()
        Toast.makeText(applicationContext, mes, Toast.LENGTH_SHORT).show()
        // Closes this activity and those below it in the task, then opens HomeActivity, so every
        // screen is built again under the new locale.
        finishAffinity()
        startActivityWithSetting(HomeActivity::class.java) { }

    }

    /**
     * Asks the presenter to reload interests and quick answers after the language change.
     */
    private fun updateMetadata() {
        mPresenter?.getListInterest()
        mPresenter?.getQuickAnswers()
    }

    /**
     * A null list keeps the current questions; any other list, even an empty one, replaces them
     * completely.
     */
    override fun onQuickAnswerList(list: List<QuickAnswerModel>?) {
        if (list != null) {
            SplashActivity.Metadata.questions.clear()
            SplashActivity.Metadata.questions.addAll(list)
        }
    }

    /**
     * Same rule as for quick answers: null leaves SplashActivity.Metadata.interests as they are,
     * otherwise they are cleared and refilled.
     */
    override fun onListInterest(list: List<InterestModel>?) {
        if (list != null) {
            SplashActivity.Metadata.interests.clear()
            SplashActivity.Metadata.interests.addAll(list)
        }
    }

    /**
     * Restores the switch and the language choice from SaveUser. It runs from onCreate and again
     * from onStart, so a saved "vi" or "en" overwrites a language picked but not confirmed with
     * Done. Any other saved value leaves mLanguage unchanged and clicks no button.
     */
    private fun initUi() {
        ("" + getString(R.string.string_settings_page)).also { findViewById<TextView>(R.id.tv_title).text = it }
        val mSaveUser = SaveUser(this)
        findViewById<SwitchButton>(R.id.s_notification).isChecked = mSaveUser.getIsNotification()
        when(mSaveUser.language) {
            "vi" -> {
                mLanguage = 1
                findViewById<RadioButton>(R.id.radio_vn).performClick()
            }
            "en" -> {
                mLanguage = 2
                findViewById<RadioButton>(R.id.radio_en).performClick()
            }
        }
    }

    private fun listener() {
        // The notification setting is saved at once, without waiting for Done.
        findViewById<SwitchButton>(R.id.s_notification).setOnCheckedChangeListener { _, isChecked ->
            SaveUser(this).saveIsNotification(isChecked)
        }
        // Selecting a language sets mLanguage, applies the locale and relabels the screen at once;
        // nothing is stored or sent until Done.
        findViewById<SegmentedGroup>(R.id.segmented_language).setOnCheckedChangeListener { _, checkedId ->
            val language: String = when (checkedId) {
                findViewById<RadioButton>(R.id.radio_vn).id -> {
                    mLanguage = 1
                    "vi"
                }
                findViewById<RadioButton>(R.id.radio_en).id -> {
                    mLanguage = 2
                    "en"
                }
                else -> {
                    ""
                }
            }
            setLocale(language, this)
            updateUI()
        }
        findViewById<LinearLayout>(R.id.linear_back).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linear_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.linear_done).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linear_done).setOnClickListener {
            if (mLanguage==0) return@setOnClickListener
            // Same mapping as isDone: 1 is "vi", while 2 or anything else is "en".
            val language: String = when(mLanguage) {
                1 -> "vi"
                2 -> "en"
                else -> "en"
            }
            val token = SplashActivity.User.token
            // Without a token nothing is sent, and a generic error toast is shown instead.
            if (token != ""){
                mPresenter?.updateLanguage(token, language)
            }else {
                Toast.makeText(applicationContext, getString(R.string.string_error), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.tv_term_of_use).setOnClickListener {
            Utils().openBrowser(this, TERM_OF_USE_URL)
        }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            Utils().openBrowser(this, PRIVACY_POLICY_URL)
        }
        // Log out signs out of Facebook and Firebase, resets the popup, date, point, sticker and
        // shown-notification values in SaveUser, and clears SplashActivity.User. It then clears
        // the task and opens LoginPageActivity.
        findViewById<TextView>(R.id.tv_log_out).setOnClickListener {
            FbHelper(this).logOut()
            FirebaseAuth.getInstance().signOut()
            val mSaveUser = SaveUser(this)
            mSaveUser.savePopup(0)
            mSaveUser.saveDateGift5Days("")
            mSaveUser.saveDateWhoLikeMe("")
            mSaveUser.saveIsPoint(0)
            mSaveUser.sticker(0)
            SaveUser(this).saveNotificationShowed(ArrayList())
            SplashActivity.User.clearUser()
            if(supportFragmentManager != null){
                AlertDialogUtils().showLoadingDialog(supportFragmentManager, true)
            }
            if(supportFragmentManager != null){
                AlertDialogUtils().showLoadingDialog(supportFragmentManager, true)
            }
            finishAffinity()
            startActivityWithSetting(LoginPageActivity::class.java) { }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-running initUi brings the switch and the language choice back in line with SaveUser
        // each time the screen becomes visible.
        initUi()
        App().activityResumed()
    }

    override fun onResume() {
        super.onResume()
        App().activityResumed()
    }

    override fun onPause() {
        super.onPause()
        App().activityPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        App().activityPaused()
    }

    fun showSnackbar(view: View, message: String, duration: Int) = Snackbar.make(view, message, duration).show()

    /**
     * Reloads each label string after setLocale, so the visible text changes language without
     * recreating the activity.
     */
    private fun updateUI() {
        ("" + getString(R.string.string_language)).also{ findViewById<TextView>(R.id.tv_language_lbl).text = it }
        ("" + getString(R.string.string_notifications)).also { findViewById<TextView>(R.id.tv_notification_lbl).text = it }
        ("" + getString(R.string.string_push_notifications)).also { findViewById<TextView>(R.id.tv_push_notification).text = it }
        ("" + getString(R.string.string_legal)).also { findViewById<TextView>(R.id.tv_legal_lbl).text = it }
        ("" + getString(R.string.string_term_of_use)).also { findViewById<TextView>(R.id.tv_term_of_use).text = it }
        ("" + getString(R.string.string_privacy_policy)).also { findViewById<TextView>(R.id.tv_privacy_policy).text = it }
        ("" + getString(R.string.string_log_out)).also { findViewById<TextView>(R.id.tv_log_out).text = it }
        ("" + getString(R.string.string_settings_page)).also { findViewById<TextView>(R.id.tv_title).text = it }
        ("" + getString(R.string.string_done)).also { findViewById<TextView>(R.id.tv_done).text = it }
    }
}
