/*
 * Runs the home screen: a bottom navigation bar switching the discover, chat and who-like-me
 * destinations of a nav host fragment, a toolbar showing points and remaining messages, and a
 * chain of prompts shown once after login. On the first entry (User.mTimersLogin is 0) onCreate
 * shows a loading dialog and asks the presenter to update FCM. The presenter then calls back
 * updateAndLoginSuccess, which builds the UI and starts the prompt chain, or errorUpdateOrLogin,
 * which returns to login. Later entries build the UI directly and skip the prompts. Most shared
 * state sits in the User object and SaveUser storage: unRead drives the chat badge,
 * payment_remain_days the VIP display, countInAppReview the review prompt.
 */
package com.syrotra.android.ui.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.design.widget.MenuHostFragment
import com.syrotra.android.model.Petition
import com.syrotra.android.ui.base.MessageEvent
import com.syrotra.android.ui.base.MessageEventType
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.home.interactor.HomeInteractor
import com.syrotra.android.ui.home.presenter.HomePresenter
import com.syrotra.android.ui.home.presenter.IHomePresenter
import com.syrotra.android.ui.home.view.IHomeView
import com.syrotra.android.ui.loginpage.LoginPageActivity
import com.syrotra.android.ui.payment.GooglePay.PayWithGoogleActivity
import com.syrotra.android.ui.popup.DialogLoginNotification
import com.syrotra.android.ui.popup.review.DialogInAppReview
import com.syrotra.android.ui.reportpopup.reportalert.DialogAlertReport
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.splash.SplashActivity.User
import com.syrotra.android.ui.user.myprofilepage.MyProfilePageActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.Constants
import com.syrotra.android.utils.CountDownService
import com.syrotra.android.utils.FORMAT_FULL_DAY
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.plus
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.syrotra.android.utils.extension.setLocale
import com.syrotra.android.utils.extension.backHomeScreen
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.database.FirebaseDatabase

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

import kotlin.concurrent.schedule

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements IHomeView so the presenter can report login results back, and gets its presenter from
 * BaseActivity through getPresenter.
 */
class HomeActivity : BaseActivity<IHomePresenter>(), IHomeView {


    private var mBottomBehavior: CoordinatorLayout.Behavior<BottomNavigationView>? = null
    /**
     * These indices serve two roles: they are the values kept in mTab, and addBadge and
     * removeBadge use them as child positions inside the bottom navigation menu view.
     */
    private val TAB_DISCOVER_INDEX = 1
    private val TAB_CHAT_INDEX = 2
    private val TAB_BLOG_INDEX = 3
    /**
     * mTab starts at 0, the same value as TAB_WHO_LIKE_ME_INDEX, so the item listener treats
     * who-like-me as the current tab until another tab has been selected.
     */
    private var TAB_WHO_LIKE_ME_INDEX = 0
    private var mTab: Int = 0
    /**
     * True between onStart/onResume and onPause/onDestroy.
     */
    private var mAt: Boolean = false
    private var mBack: Boolean = false
    var mHeight: Int = 0
    var fragments = mutableListOf<Fragment?>(null, null, null)
    /**
     * Created by countDownResetDiscoverList() and cancelled when its view is closed, when it
     * finishes, or in onDestroy.
     */
    private var countDownResetDiscoverList: CountDownService? = null
    private var eventsTimer: Timer? = null


    /**
     * The interactor gets this activity for both of its parameters.
     */
    override fun getPresenter(): IHomePresenter = HomePresenter(this, HomeInteractor(this, this))

    /**
     * Runs at construction, before onCreate, so the Firebase Realtime Database keeps local copies
     * of the Users and Conversations paths synced while the app runs.
     */
    init {
        FirebaseDatabase.getInstance().reference.child("Users").keepSynced(true)
        FirebaseDatabase.getInstance().reference.child("Conversations").keepSynced(true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // No item listener is installed yet at this point, so this only marks the item; it does
        // not navigate.
        this.navigation_bottom.selectedItemId = R.id.menu_discovery
        // A null tint list lets each menu icon draw with its own colours instead of a uniform
        // tint.
        this.navigation_bottom.itemIconTintList = null


        showToolBar(true)

        // Receives local broadcasts with the "notify" action. The matching unregister call is in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("notify"))

        // updateAndLoginSuccess sets mTimersLogin to 1, so only the first HomeActivity after login
        // waits for the FCM update and runs handleEvents.
        if (User.mTimersLogin == 0) {
            supportFragmentManager?.let { AlertDialogUtils().showLoadingDialog(it, true) }
            mPresenter?.updateFcm()
        } else {
            initUi()
            // Repeats the selection now that initUi has installed the item listener, so the
            // discover tab goes through the listener's navigation path.
            this.navigation_bottom.selectedItemId = R.id.menu_discovery
        }

    }

    private fun handleEvents() {
        // Prompts start 2 seconds after login on a timer thread, so the work is posted back to the
        // UI thread. Each step runs only when the one before reports INACTIVE (DONE_SHOWING is
        // also accepted after the guild and rewards steps). So at most one of the petition,
        // purchase, holiday, notification or review prompts appears per login. A dialog that later
        // closes reports DONE_SHOWING, and the chain never resumes from that. The timer is
        // cancelled when this screen is destroyed.
        eventsTimer = Timer()
        // kotlin.concurrent's schedule runs the block once on the Timer's own background thread
        // after the delay.
        eventsTimer?.schedule(2000L) {
            this@HomeActivity.runOnUiThread {
                // This can be read right after the chain because each step up to the review
                // reports ACTIVE or INACTIVE synchronously. The review listener has therefore
                // already run when the counting below starts.
                var isShowReview = false
                showGuildIfNeeded { guildStatus ->
                    if (guildStatus == EventState.INACTIVE || guildStatus == EventState.DONE_SHOWING) {
                        showPetitionIfNeeded { petitionStatus ->
                            if (petitionStatus == EventState.INACTIVE) {
                                processPurchasePendingIfNeeded { purchaseStatus ->
                                    if (purchaseStatus == EventState.INACTIVE) {
                                        showRewardsLoginIfNeeded { rewardStatus ->
                                            if (rewardStatus == EventState.INACTIVE || rewardStatus == EventState.DONE_SHOWING) {
                                                showTetHolidayIfNeeded { tetStatus ->
                                                    if (tetStatus == EventState.INACTIVE) {
                                                        showValentineIfNeeded { valentineStatus ->
                                                            if (valentineStatus == EventState.INACTIVE) {
                                                                showNotificationIfNeeded { notifyStatus ->
                                                                    if (notifyStatus == EventState.INACTIVE) {
                                                                        showAppReviewIfNeeded { reviewStatus ->
                                                                            if (reviewStatus == EventState.ACTIVE) {
                                                                                isShowReview = reviewStatus == EventState.ACTIVE
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Count logins for the in-app review; if the review was due (5 or 10) but not shown, step back so it is offered again
                var countInAppReview = SaveUser(this@HomeActivity).countInAppReview
                // Worked cases: a count of 3 becomes 4; 5 with the review shown becomes 6; 5 with
                // the review not reached becomes 4, so the next login hits 5 again; 11 stays 11,
                // because the count only increases while it is at most 10.
                if (isShowReview || countInAppReview != 5 && countInAppReview != 10) {
                    if (countInAppReview <= 10) {
                        countInAppReview++
                    }
                } else {
                    countInAppReview--
                }
                SaveUser(this@HomeActivity).countInAppReview(countInAppReview)
            }

        }
    }

    /**
     * Always reports INACTIVE straight away, so the chain moves on to the petition step.
     */
    internal fun showGuildIfNeeded(listener: (status: EventState) -> Unit = { }) {
        listener(EventState.INACTIVE)
    }

    internal fun showTetHolidayIfNeeded(listener: (status: EventState) -> Unit = { }) {
        // Both bounds are exclusive, since Date().after and Date().before are strict. The banner
        // shows only when the current time lies strictly between the two parsed instants.
        val dateFormatWithZone = SimpleDateFormat(Constants.FORMAT_DATE_APP)
        val mTetHolidayStart = dateFormatWithZone.parse("24-01-2020")
        val mTetHolidayEnd = dateFormatWithZone.parse("04-02-2020")

        if (Date().after(mTetHolidayStart) && Date().before(mTetHolidayEnd)) {
            this.iv_tet.setImageResource(R.drawable.ic_tet)
            this.rl_event.visibility = View.VISIBLE
            listener(EventState.ACTIVE)
        } else {
            listener(EventState.INACTIVE)
        }

        // The close handler is set whether or not the banner was shown, and it reports
        // DONE_SHOWING to this step's listener.
        this.iv_close_event.setOnClickListener {
            this.rl_event.visibility = View.GONE
            listener(EventState.DONE_SHOWING)
        }
    }

    /**
     * Uses the same banner views as the holiday step but swaps in the valentine image. It is only
     * reached when the holiday step was INACTIVE.
     */
    internal fun showValentineIfNeeded(listener: (status: EventState) -> Unit = { }) {
        val dateFormatWithZone = SimpleDateFormat(Constants.FORMAT_DATE_APP)
        val mValentineStart = dateFormatWithZone.parse("13-02-2020")
        val mValentineEnd = dateFormatWithZone.parse("17-02-2020")

        if (Date().after(mValentineStart) && Date().before(mValentineEnd)) {
            this.iv_tet.setImageResource(R.drawable.ic_valentines)
            listener(EventState.ACTIVE)
            this.rl_event.visibility = View.VISIBLE
        } else {
            listener(EventState.INACTIVE)
        }

        // This replaces the close handler set by showTetHolidayIfNeeded, since both steps share
        // iv_close_event.
        this.iv_close_event.setOnClickListener {
            this.rl_event.visibility = View.GONE
            listener(EventState.DONE_SHOWING)
        }
    }

    internal fun showNotificationIfNeeded(listener: (status: EventState) -> Unit = { }) {
        // The copy keeps removeAll from changing User.notifications. Entries already in SaveUser's
        // notificationShowed are dropped, and a null notifications list ends up INACTIVE.
        val notificationList = User.notifications?.toMutableList()
        notificationList?.removeAll(SaveUser(this).notificationShowed)
        if (!notificationList.isNullOrEmpty()) {
            // Only the first remaining notification is shown per login.
            val notification = notificationList[0]
            listener(EventState.ACTIVE)
            DialogLoginNotification(this, notification) {
                listener(EventState.DONE_SHOWING)
            }.show()
        } else {
            listener(EventState.INACTIVE)
        }
    }

    /**
     * Fires only at the counts 5 and 10 that handleEvents maintains. ACTIVE is reported before the
     * dialog appears, which is what sets isShowReview.
     */
    internal fun showAppReviewIfNeeded(listener: (status: EventState) -> Unit = { }) {
        val countInAppReview = SaveUser(this).countInAppReview
        if (countInAppReview == 5 || countInAppReview == 10) {
            listener(EventState.ACTIVE)
            DialogInAppReview(this, listener = {
                listener(EventState.DONE_SHOWING)
            }).show()
        } else {
            listener(EventState.INACTIVE)
        }
    }

    /**
     * Counts down to the instant returned by Utils().getEndOfToDayVNTimeZone in FORMAT_FULL_DAY.
     * Each tick while the countdown runs formats days, hours, minutes and seconds and keeps the
     * panel visible; on finish the panel is hidden and the service cancelled.
     */
    private fun countDownResetDiscoverList() {
        countDownResetDiscoverList = CountDownService()
        iv_close_count_down.setOnClickListener {
            cl_count_down_reset_discover.visibility = View.GONE
            countDownResetDiscoverList?.cancel()
        }
        countDownResetDiscoverList?.startTimer(Utils().getEndOfToDayVNTimeZone(FORMAT_FULL_DAY), FORMAT_FULL_DAY, null, { finished, days, hours, minutes, seconds ->
            if (!finished) {
                // Days are shown only when positive. With 0 days, 5 hours, 3 minutes and 9 seconds
                // the text is "05:03:09".
                val days = if (days > 0L) days.toString() else ""
                val hours = String.format("%02d:", hours)
                val minutes = String.format("%02d:", minutes)
                val seconds = String.format("%02d", seconds)
                tv_count_down_value.text = String.format("%s%s%s%s", days, hours, minutes, seconds)
                cl_count_down_reset_discover.visibility = View.VISIBLE
            } else {
                cl_count_down_reset_discover.visibility = View.GONE
                countDownResetDiscoverList?.cancel()
            }
        })
    }

    /**
     * A non-null User.petition shows the report dialog. Reporting ACTIVE stops the rest of the
     * chain for this login.
     */
    internal fun showPetitionIfNeeded(listener: (status: EventState) -> Unit = { }) {
        val petition = User.petition
        if (petition != null) {
            listener(EventState.ACTIVE)
            DialogAlertReport(this, User.id, petition) {
                listener(EventState.DONE_SHOWING)
            }.show()
        } else {
            listener(EventState.INACTIVE)
        }
    }

    internal fun showRewardsLoginIfNeeded(listener: (status: EventState) -> Unit = { }) {
        listener(EventState.INACTIVE)
    }

    /**
     * Pending purchases come from SaveUser. Either alert button ends with DONE_SHOWING; only the
     * right button opens PayWithGoogleActivity, with the isPurchasePending extra set to true.
     */
    internal fun processPurchasePendingIfNeeded(listener: (status: EventState) -> Unit = { }) {
        val purchasesPending = SaveUser(this).purchasesPending
        if (purchasesPending.isNotEmpty()) {
            listener(EventState.ACTIVE)
            AlertDialogUtils().showAlert(this@HomeActivity, getString(R.string.string_has_purchase_pending), getString(R.string.string_purchase_pending), getString(R.string.string_check), getString(R.string.string_no)) { isRightButton ->
                if (isRightButton) {
                    val intent = Intent(this, PayWithGoogleActivity::class.java)
                    intent.putExtra("isPurchasePending", true)
                    startActivity(intent)
                }
                listener(EventState.DONE_SHOWING)
            }
        } else {
            listener(EventState.INACTIVE)
        }
    }

    /**
     * The chat and like panels are always hidden here. The title, toolbar and profile views are
     * passed together to the show extension with isShowing. The title changes only when a text is
     * given, and the point display is refreshed each time.
     */
    private fun showToolBar(isShowing: Boolean, txtTitleNotify: String? = null) {
        this.rl_chat.visibility = View.GONE
        this.rl_like.visibility = View.GONE
        show(isShowing, tv_title + tool_bar + rl_profile)
        if (txtTitleNotify != null)
            this.tv_title.text = txtTitleNotify
        changePoint()
    }

    /**
     * The back button does not finish the activity; it posts BACK_CLICKED with the clicked view on
     * the default EventBus for whichever subscriber handles it.
     */
    fun showToolBarBack(isShowingBackButton: Boolean) {
        if (isShowingBackButton) {
            this.linear_back.visibility = View.VISIBLE
            this.linear_back.setOnClickListener { EventBus.getDefault().post(MessageEvent(MessageEventType.BACK_CLICKED, it)) }
        } else {
            this.linear_back.visibility = View.GONE
        }

    }

    private fun initUi() {
        SaveUser(this).isLogin()
        changePoint()
        changeRemainMessage()
        // Clears the title on every selection, then navigates only when the chosen tab differs
        // from mTab. Re-selecting the current tab therefore leaves the title empty and the
        // destination unchanged.
        this.navigation_bottom.setOnNavigationItemSelectedListener {
            setToolbarTitle("")
            // The cast throws if nav_host_fragment is not a MenuHostFragment.
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as MenuHostFragment
            when (it.itemId) {
                R.id.menu_discovery -> {
                    if (mTab != TAB_DISCOVER_INDEX) {
                        mTab = TAB_DISCOVER_INDEX
                        showToolBar(true, getString(R.string.txt_discovery))
                        navHostFragment.navController?.navigate(R.id.discoverFragment)
                    }
                }
                R.id.menu_chat -> {
                    if (mTab != TAB_CHAT_INDEX) {
                        // Clicking the close view hides the discover countdown panel and cancels
                        // its timer before leaving discover.
                        iv_close_count_down.performClick()
                        mTab = TAB_CHAT_INDEX
                        showToolBar(false)
                        // Opening chat clears the unread count, so the next addBadge for chat
                        // starts again from the incoming count.
                        if (User.unRead != 0) {
                            User.unRead = 0
                            removeBadge(TAB_CHAT_INDEX)
                        }
                        navHostFragment.navController?.navigate(R.id.messageFragment)
                    }
                }
                R.id.menu_who_like_me -> {
                    if (mTab != TAB_WHO_LIKE_ME_INDEX) {
                        iv_close_count_down.performClick()
                        mTab = TAB_WHO_LIKE_ME_INDEX
                        showToolBar(true, getString(R.string.string_who_like_me))
                        navHostFragment.navController?.navigate(R.id.whoLikeMeFragment)
                    }
                }
            }
            // Returning true lets the navigation view mark the tapped item as selected.
            return@setOnNavigationItemSelectedListener true
        }

        this.iv_profile.setOnClickListener {
            startActivityWithSetting(MyProfilePageActivity::class.java) {
            }

        }

        this.iv_chat.setOnClickListener {

        }

        this.iv_like.setOnClickListener {
        }
        // A saved language is applied only when it is non-empty; otherwise the current locale is
        // kept.
        val language = SaveUser(this).language
        if (language != "") {
            setLocale(language, this)
        }
        handleRemoveWarningInCompleteProfileAlert()
        handleIsVip()
    }

    @SuppressLint("NewApi")
    private fun loadUserAvatar() {
        // Loads the placeholder drawable into the profile image on each onStart.
        Glide.with(this@HomeActivity).load(R.drawable.ic_user_holder).into(this.iv_profile)
    }

    override fun showError(isShow: Boolean, msg: String?) {

    }

    /**
     * finishAffinity closes this task's activities before the login page opens, so back does not
     * return here.
     */
    override fun errorUpdateOrLogin() {
        Toast.makeText(this, getString(R.string.string_error_login_sv_qb), Toast.LENGTH_SHORT).show()
        finishAffinity()
        startActivityWithSetting(LoginPageActivity::class.java) {
        }
    }

    override fun updateAndLoginSuccess() {
        // Setting this to 1 makes any later HomeActivity skip the FCM update and the prompt chain
        // in onCreate.
        User.mTimersLogin = 1
        Log.d(this.localClassName.toString(), "updateAndLoginSuccess")
        // Hides the loading dialog shown by onCreate before the UI is built.
        supportFragmentManager?.let { AlertDialogUtils().showLoadingDialog(it, false) }
        initUi()
        this.navigation_bottom.selectedItemId = R.id.menu_discovery
        handleEvents()
    }

    override fun moveNextScreen() {

    }

    override fun showLoadingDialog() {
        if (supportFragmentManager != null)
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, true)
    }

    fun setToolbarTitle(title: String) {
        this.tv_title.text = title
    }

    fun goToMe() {
        startActivityWithSetting(MyProfilePageActivity::class.java) {
        }
    }

    // mTab is set after the selection: the item listener skips the tab that mTab already names.
    fun goToChat() {
        navigation_bottom.selectedItemId = R.id.menu_chat
        mTab = TAB_CHAT_INDEX
    }

    fun goToExplore() {
        // As in goToChat, mTab is assigned only after the selection has gone through the listener.
        navigation_bottom.selectedItemId = R.id.menu_discovery
        mTab = TAB_DISCOVER_INDEX
    }

    /**
     * For the chat tab the badge shows the new count plus earlier unread messages, then unRead
     * goes up by one. With unRead 2 and count 1, the badge reads 3 and unRead becomes 3. An earlier
     * chat badge is removed first, so only the newest count shows.
     */
    fun addBadge(position: Int, count: Int, status: Boolean) {
        var counts = count
        if (position == TAB_CHAT_INDEX) {
            if (User.unRead != 0) {
                removeBadge(TAB_CHAT_INDEX)
            }
            counts += User.unRead
            User.unRead++
        }
        // A who-like-me badge replaces the old one only when status is true; otherwise a new badge
        // view is added on top of any existing one.
        if (position == TAB_WHO_LIKE_ME_INDEX && status) {
            removeBadge(TAB_WHO_LIKE_ME_INDEX)
        }
        // Get the bottom navigation's child views
        val bottomNavigationViewtool = this.navigation_bottom.getChildAt(0) as BottomNavigationMenuView
        // Get the child view at the given position
        val v = bottomNavigationViewtool.getChildAt(position) as BottomNavigationItemView
        // Create a badge view using the root layout
        val badge = LayoutInflater.from(this).inflate(R.layout.layout_badge, bottomNavigationViewtool, false)
        // Get the badge's text view
        val tv = badge.findViewById<TextView>(R.id.notifications_badge)
        // Display the notifications count
        tv.text = "$counts"
        // Add badge view to BottomNavigationItemView
        v.addView(badge)
    }

    /**
     * Any exception from the casts or the removal is logged and swallowed, so calling this with no
     * badge present does not crash. The child removed is always the one at index TAB_CHAT_INDEX of
     * the item view, whatever index is passed.
     */
    fun removeBadge(index: Int) {
        try {
            // Get the bottom navigation's child views
            val bottomNavigationViewtool = this.navigation_bottom.getChildAt(0) as BottomNavigationMenuView
            // Get the child view at the given position
            val v = bottomNavigationViewtool.getChildAt(index) as BottomNavigationItemView
            v.removeView(v.getChildAt(TAB_CHAT_INDEX))
        } catch (ex: Exception) {
            Log.e(javaClass.simpleName, "removeBadge - error: ${ex.localizedMessage}")
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. With payment_remain_days 0 and
     * point 12 the label is a gray oval reading "12". With remaining days above 0 it shows the
     * infinity icon and no text.
     */
    fun changePoint() {
        this.runOnUiThread {
            if (User.payment_remain_days <= 0) {
                this.tv_like_number.setBackgroundResource(R.drawable.bg_btn_oval_gray)
                this.tv_like_number.text = "${User.point}"
            } else {
                this.tv_like_number.setBackgroundResource(R.drawable.ic_like_infinity)
                this.tv_like_number.text = ""
            }
        }

    }

    /**
     * Also posts to the UI thread. The label shows User.remain_direct_message as plain text.
     */
    fun changeRemainMessage() {
        this.runOnUiThread {
            this.tv_chat_number.text = "${User.remain_direct_message}"
        }
    }

    /**
     * A "message" type adds one to the chat badge, and a "report" type opens a report dialog built
     * from the report_type and report_msg extras. Other types, or a missing type, are ignored.
     * Exceptions while building the report dialog are swallowed.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("type")) {
                "message" -> {
                    addBadge(TAB_CHAT_INDEX, 1, false)
                }
                "report" -> {
                    try {
                        val msg = intent.getStringExtra("report_msg")
                        val type = intent.getStringExtra("report_type")
                        DialogAlertReport(this@HomeActivity, User.id, Petition(type, msg)).show()
                    } catch (ex: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Back is turned into a BACK_CLICKED event only when mTab is TAB_BLOG_INDEX and the back view
     * is visible. Otherwise backHomeScreen is called instead of finishing this activity.
     */
    override fun onBackPressed() {
        if (mTab == TAB_BLOG_INDEX && this.linear_back.visibility == View.VISIBLE) {
            EventBus.getDefault().post(MessageEvent(MessageEventType.BACK_CLICKED, 1))
        } else {
            backHomeScreen(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // An empty or blank token sends the user back through SplashActivity and closes this task.
        // The rest of onStart still runs afterwards.
        if (User.token.isEmpty() || User.token.isBlank()) {
            finishAffinity()
            startActivity(SplashActivity::class.java)
        }
        // App().activityResumed() and activityPaused() are called alongside the mAt flag in the
        // same lifecycle callbacks.
        App().activityResumed()
        loadUserAvatar()
        mAt = true;
    }

    override fun onResume() {
        super.onResume()
        App().activityResumed()
        mAt = true;
        // Checked again on each resume, so edits made in the profile screen update the warning
        // icon on return.
        handleRemoveWarningInCompleteProfileAlert()
    }

    override fun onPause() {
        super.onPause()
        App().activityPaused()
        mAt = false;
    }

    /**
     * Cancelling both timers keeps the delayed prompt chain and the countdown from touching views
     * after destruction. Unregistering the receiver matches the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        App().activityPaused()
        countDownResetDiscoverList?.cancel()
        eventsTimer?.cancel()
        mAt = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    private fun handleRemoveWarningInCompleteProfileAlert() {
        if (isCompleteProfile()) {
            // INVISIBLE keeps the icon's layout space, so the toolbar does not shift when the
            // warning toggles.
            this.ic_warning_red.visibility = View.INVISIBLE
        } else {
            this.ic_warning_red.visibility = View.VISIBLE
        }
    }

    private fun handleIsVip() {
        // Uses the same payment_remain_days > 0 test as changePoint, so the VIP icon and the
        // infinity point display appear together.
        if (User.payment_remain_days > 0) {
            ic_vip.visibility = View.VISIBLE
        } else {
            ic_vip.visibility = View.GONE
        }
    }

    // The profile counts as complete only when none of these fields is empty
    private fun isCompleteProfile(): Boolean {
        val user = User
        val fields = arrayOf(user.uName, user.uBirthday, user.country, user.city, user.city,
                user.uReligion, user.uEducation, user.uOccupation, user.phone, user.email,
                user.uAbout, user.uLooking)
        // Returns at the first null or empty field. With every field filled except email, the
        // result is false and the warning icon stays visible.
        for (field in fields) {
            if (field.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

}
