/*
 * Drives the payment, gift and points screens end to end under Robolectric, against the shared
 * test backend and a BillingClient whose static `paid` and `pending` flags decide how a purchase
 * ends. Each test signs in by writing a backend user and its session into SplashActivity.User,
 * then walks from a real screen (profile, home, points page) through clicks, using waitFor
 * conditions while background work finishes. Purchase tests check both sides: the backend user
 * (`paymentRemainDays`, `point`) and what the billing client still reports as owned. The order is
 * verify first, then consume. The billing flags are shared static state and are cleared after
 * every test.
 */
package com.syrotra.android

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.syrotra.android.backend.Backend
import com.syrotra.android.data.api.payment.PaymentPackageViewModel
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.payment.GooglePay.PayWithGoogleActivity
import com.syrotra.android.ui.payment.PaymentPageActivity
import com.syrotra.android.ui.payment.giftdialog.GiftDialog
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.pointspage.PointsPageActivity
import com.syrotra.android.ui.popup.DialogPaymentSuccess
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.myprofilepage.MyProfilePageActivity
import com.syrotra.android.utils.SaveUser
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PaymentTest : AppTest() {

    /**
     * Backend record of the signed-in user, set by signIn. It is lateinit, so a test that reads it
     * before signIn throws UninitializedPropertyAccessException.
     */
    private lateinit var me: Backend.User
    /**
     * Read on each access, so it always gives the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The flags are static and outlive a test in the same JVM. Without this reset, a test that
     * sets `paid = true` would let the next test's "unpaid" purchase go through.
     */
    @After
    fun unpaid() {
        BillingClient.paid = false
        BillingClient.pending = false
    }

    /**
     * Creates the backend user and registers a session token for it, then writes the id, token,
     * name and login counter where the screens read them. `timers` defaults to 1. j29 overrides
     * the counter afterwards.
     */
    private fun signIn(timers: Int = 1) {
        me = backend.addUser("An", 1)
        SplashActivity.User.id = me.id.toString()
        SplashActivity.User.token = backend.sessionFor(me)
        SplashActivity.User.uName = "An"
        SplashActivity.User.mTimersLogin = timers
    }

    /**
     * Builds a new client on each call and lists in-app purchases. An empty list means every
     * purchase was consumed, and a size of 1 means one is still owned.
     */
    private fun owned(): List<Purchase> =
        BillingClient.newBuilder(app).setListener { _, _ -> }.build().queryPurchases(BillingClient.SkuType.INAPP).purchasesList

    /**
     * RecyclerView only creates view holders after measure and layout. An exact 1080×1920 pass
     * lets findViewHolderForAdapterPosition return a row instead of null.
     */
    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /** My profile, Upgrade: the package list loads (best value chosen), Upgrade opens the Google Pay screen. */
    private fun openPayWithGoogle(): PayWithGoogleActivity {
        val profile = launch(MyProfilePageActivity::class.java)
        // Three is the package count the backend serves by default. Upgrade is tapped only once
        // the list has loaded and the button is enabled.
        openPaymentDialog(profile, 3).findViewById<View>(R.id.btn_upgrade).performClick()
        return payScreen(profile)
    }

    /**
     * Taps the VIP button, then waits until the fragment tagged "PaymentDialog" exists, its
     * package list holds exactly `packages` items and Upgrade is enabled. It returns that dialog's
     * root view. With `packages` = 0 the list must still have an adapter, and Upgrade must still
     * be enabled.
     */
    private fun openPaymentDialog(profile: MyProfilePageActivity, packages: Int): View {
        profile.findViewById<View>(R.id.btn_upgrade_vip).performClick()
        var root: View? = null
        waitFor("package list") {
            // Looked up again on each check, because the fragment and its view may not be attached
            // yet on the first checks.
            root = (profile.supportFragmentManager.findFragmentByTag("PaymentDialog") as PaymentDialog?)?.view
            root?.findViewById<RecyclerView>(R.id.rv_list_package)?.adapter?.itemCount == packages &&
                root!!.findViewById<View>(R.id.btn_upgrade).isEnabled
        }
        // Not null here, because the wait's condition dereferenced it to return true.
        return root!!
    }

    /**
     * Takes the PayWithGoogleActivity started by `from` and checks it did not finish at once. It
     * then waits until the pay button is enabled, which these tests treat as billing being ready
     * to take a click.
     */
    private fun payScreen(from: Activity): PayWithGoogleActivity {
        val pay = next(from, PayWithGoogleActivity::class.java)
        assertFalse(pay.isFinishing)
        waitFor("billing ready") { pay.findViewById<View>(R.id.google_pay_button).isEnabled }
        return pay
    }

    @Test
    fun j28_buyVipFromProfile() {
        signIn()
        BillingClient.paid = true
        val pay = openPayWithGoogle()
        pay.findViewById<View>(R.id.google_pay_button).performClick()
        waitFor("success popup") { ShadowDialog.getLatestDialog() is DialogPaymentSuccess }
        // Checked before the "consumed" wait, so the days are already granted by the time the
        // popup shows.
        assertEquals(90, me.paymentRemainDays)
        waitFor("consumed") { owned().isEmpty() }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    @Test
    fun j28_upgradeTwiceListsPackagesEachTime() {
        signIn()
        val profile = launch(MyProfilePageActivity::class.java)
        val first = openPaymentDialog(profile, 3)
        first.findViewById<View>(R.id.iv_close).performClick()
        waitFor("closed") { profile.supportFragmentManager.findFragmentByTag("PaymentDialog") == null }
        // ViewModelProviders.of(profile) returns the activity-scoped model that outlives the
        // dialog. No observers left means the closed dialog unsubscribed, so a second dialog does
        // not add a second one.
        assertFalse(ViewModelProviders.of(profile).get(PaymentPackageViewModel::class.java).liveData.hasObservers())
        assertTrue(openPaymentDialog(profile, 3) !== first)
    }

    @Test
    fun j28_unpaidGrantsNothing() {
        signIn()
        val pay = openPayWithGoogle()
        pay.findViewById<View>(R.id.google_pay_button).performClick()
        waitFor("purchase cancelled") { pay.isFinishing }
        settle()
        assertEquals(0, me.paymentRemainDays)
        assertTrue(owned().isEmpty())
    }

    @Test
    fun j28_verifiesBeforeConsuming() {
        signIn()
        BillingClient.paid = true
        val pay = openPayWithGoogle()
        val token = SplashActivity.User.token
        // With the session gone, the backend rejects the verify call that uses this token. The app
        // then shows a dialog with a retry (positive) button.
        backend.sessions.remove(token)
        pay.findViewById<View>(R.id.google_pay_button).performClick()
        waitFor("verify error") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_positive) != null }
        settle()
        assertEquals(0, me.paymentRemainDays)
        // The failed verify left the purchase owned (1) and granted no days. So consuming did not
        // run ahead of verifying.
        assertEquals(1, owned().size)
        // The same token is made valid again, so the retry reuses what SplashActivity.User already
        // holds. That retry must then both grant and consume.
        backend.sessions[token] = me.id
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        waitFor("success popup") { ShadowDialog.getLatestDialog() is DialogPaymentSuccess }
        waitFor("consumed") { owned().isEmpty() }
        assertEquals(90, me.paymentRemainDays)
    }

    @Test
    fun j28_emptyPackageListStartsNoPurchase() {
        val packages = backend.packages
        backend.packages = emptyList()
        // The backend's list is put back in `finally`, so a failed assertion does not leave later
        // tests with no packages.
        try {
            signIn()
            val profile = launch(MyProfilePageActivity::class.java)
            openPaymentDialog(profile, 0).findViewById<View>(R.id.btn_upgrade).performClick()
            val alert = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_info_alert_message)
            assertEquals(profile.getString(R.string.error_choose_an_payment_package), alert.text.toString())
            assertEquals(null, shadowOf(profile).nextStartedActivity)
        } finally {
            backend.packages = packages
        }
    }

    @Test
    fun j28_promotionCountdownOnAPhoneInVietnam() {
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Ho_Chi_Minh"))
        try {
            signIn()
            val dialog = openPaymentDialog(launch(MyProfilePageActivity::class.java), 3)
            // `endAt` is read as UTC, matching its trailing 'Z'. Reading it in the local zone
            // would shift it by 7 hours and change the hour shown.
            val end = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(backend.promotion!!["endAt"]!!)!!
            // Whole hours left, two digits. For example, 5 h 59 min left is 21,540,000 ms;
            // 21,540,000 / 3,600,000 = 5, shown as "05".
            val hours = "%02d".format((end.time - System.currentTimeMillis()) / 3_600_000)
            waitFor("hours left of the promotion") { dialog.findViewById<TextView>(R.id.tv_count_hour).text.toString() == hours }
        } finally {
            // The default zone is JVM-wide, so it is restored even when the wait fails.
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun j29_finishPendingPurchaseFromHome() {
        signIn()
        BillingClient.pending = true
        val pay = openPayWithGoogle()
        pay.findViewById<View>(R.id.google_pay_button).performClick()
        waitFor("pending purchase stored") { SaveUser(app).purchasesPending.size == 1 }
        assertEquals(0, me.paymentRemainDays)
        BillingClient.paid = true
        // Set before Home is launched. The pending prompt is awaited right after that launch.
        SplashActivity.User.mTimersLogin = 0
        val home = launch(HomeActivity::class.java)
        // This wait is given a longer limit (15) than the default, since the prompt only comes
        // after Home's start-up work.
        waitFor("pending prompt", 15) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_positive) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val pending = next(home, PayWithGoogleActivity::class.java)
        waitFor("verified") { me.paymentRemainDays == 90 }
        waitFor("consumed") { owned().isEmpty() && SaveUser(app).purchasesPending.isEmpty() }
        pending.onBackPressed()
        assertEquals(SplashActivity::class.java.name, shadowOf(pending).nextStartedActivity.component!!.className)
    }

    @Test
    fun j29_stillPendingIsListedNotGranted() {
        signIn()
        BillingClient.pending = true
        openPayWithGoogle().findViewById<View>(R.id.google_pay_button).performClick()
        waitFor("pending purchase stored") { SaveUser(app).purchasesPending.size == 1 }
        // Launched directly with the `isPurchasePending` extra, the mode in which the screen shows
        // its pending list.
        val pending = launch(PayWithGoogleActivity::class.java, android.content.Intent().putExtra("isPurchasePending", true))
        val rows = pending.findViewById<RecyclerView>(R.id.rv_purchase_pending)
        waitFor("pending row") { (rows.adapter?.itemCount ?: 0) == 1 }
        layout(pending.window.decorView)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_item_click).performClick()
        settle()
        assertEquals(0, me.paymentRemainDays)
        assertEquals(1, owned().size)
    }

    @Test
    fun j30_giftDialogFromDiscoverCard() {
        signIn()
        val home = launch(HomeActivity::class.java)
        var gift: View? = null
        waitFor("gift button") { gift = home.findViewById(R.id.btn_discover_gift); gift != null }
        gift!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as GiftDialog
        val gifts = dialog.findViewById<RecyclerView>(R.id.rv_gifts)
        assertEquals(3, gifts.adapter!!.itemCount)
        layout(gifts)
        gifts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        val pay = payScreen(home)
        // Row position 1 must arrive as package_id 2 on the pay screen.
        assertEquals(2, pay.intent.getIntExtra("package_id", -1))
        pay.findViewById<View>(R.id.google_pay_button).performClick()
        waitFor("purchase cancelled") { pay.isFinishing }
        assertEquals(0, me.paymentRemainDays)
    }

    /**
     * Sets the share link under the backend URL before the page is created, so its share action
     * has a link to use.
     */
    private fun pointsPage(): PointsPageActivity {
        signIn()
        SplashActivity.User.share_link = backend.baseUrl + "/share"
        return launch(PointsPageActivity::class.java)
    }

    /**
     * Taps share and answers the chooser it starts for a result with RESULT_CANCELED. The tests
     * below still expect a point after this cancelled result.
     */
    private fun share(page: PointsPageActivity) {
        page.findViewById<View>(R.id.pointsPage_linear_share).performClick()
        val chooser = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun j31_pointsBySharing() {
        val page = pointsPage()
        share(page)
        waitFor("point added") { me.point == 11 }
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.string_hava_point) }
    }

    @Test
    fun j31_atMostThreeADay() {
        val page = pointsPage()
        repeat(3) { i -> share(page); waitFor("point ${i + 1}") { me.point == 11 + i && ShadowToast.shownToastCount() == i + 1 } }
        share(page)
        settle()
        assertEquals(13, me.point)
        assertEquals(page.getString(R.string.string_add_point_limit), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j31_serverLimit700() {
        val page = pointsPage()
        share(page)
        waitFor("point added") { me.point == 11 }
        SaveUser(app).saveDate("")
        me.pointsToday = 3
        share(page)
        waitFor("limit toast") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.string_add_point_limit) }
        assertEquals(11, me.point)
    }

    @Test
    fun j32_paymentPageComingSoon() {
        val page = launch(PaymentPageActivity::class.java)
        val soon = page.findViewById<TextView>(R.id.tv_coming_soon)
        assertTrue(soon.isShown)
        soon.performClick()
        val pay = launch(PayWithGoogleActivity::class.java, shadowOf(page).nextStartedActivity)
        assertTrue(pay.isFinishing)
        page.findViewById<View>(R.id.payment_img_back).performClick()
        assertTrue(page.isFinishing)
    }
}
