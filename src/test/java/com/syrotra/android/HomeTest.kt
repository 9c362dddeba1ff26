/*
 * Drives the Home screen and its tabs through Robolectric against the test backend, checking the
 * figures, dialogs, card swipes, profile screens, who-likes-me paging and the conversation list.
 * Each test signs in with real HTTP calls to the backend and stores the result in the
 * SplashActivity.User statics. It then enters Home through home(), which waits until the first
 * discover page shows. Every screen opened by start() is recorded in controllers, and closeScreens
 * tears them down after each test or in the middle of one. Since the app works asynchronously, the
 * helpers poll with waitFor, pause with settle, and feed the card stack synthetic MotionEvents.
 */
package com.syrotra.android

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import co.lujun.androidtagview.TagContainerLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syrotra.android.backend.Backend
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.PurchasePending
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.card.ImageSlideDialog
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.discover.DiscoverRecyclerViewAdapter
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.discover.list.DiscoverListFragment
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.listconversationspage.ListConversationsFragment
import com.syrotra.android.ui.loginpage.LoginPageActivity
import com.syrotra.android.ui.payment.GooglePay.PayWithGoogleActivity
import com.syrotra.android.ui.popup.like.PopupLikeFragment
import com.syrotra.android.ui.reportpopup.reportalert.DialogAlertReport
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.myprofilepage.MyProfilePageActivity
import com.syrotra.android.ui.wholikemepage.WhoLikeMeFragment
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.room.entity.DiscoverData
import com.google.firebase.database.FirebaseDatabase
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Jobs J12–J20: Home, discovery, likes, full profiles, who likes me and conversations. */
class HomeTest : AppTest() {

    /**
     * Every controller created by start(), in creation order; closeScreens destroys them newest
     * first and then empties the list.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * A getter, so each use reads the current Robolectric application; it backs SaveUser and
     * serves as the fallback source of started intents.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Destroys the screens, so their list fragments leave EventBus before the next test. */
    @After
    fun closeScreens() {
        // Reversed so that screens opened later, such as a profile over Home, go down before the
        // ones beneath them; runCatching keeps one controller that is already destroyed or throws
        // from stopping the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Clearing stops the @After call from destroying controllers again that a mid-test call
        // has already closed.
        controllers.clear()
    }

    // ---- J12–J14 ----

    @Test
    fun j12_enterHomeSendsPushTokenAndShowsFigures() {
        // Set on the backend user before sign-in, so the login response carries these values into
        // the two counters asserted below.
        val me = user("Ann").apply { point = 7; remainDirectMessage = 3 }
        val home = home(me)
        // fcmToken is set on the backend user once Home has sent its push token.
        assertNotNull(me.fcmToken)
        assertEquals("7", home.text(R.id.tv_like_number))
        assertEquals("3", home.text(R.id.tv_chat_number))
        // No paymentRemainDays is set, so this user is not VIP and the icon stays hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.ic_vip).visibility)
        // tab returns the single visible child of the nav host, so Discover must be the tab Home
        // starts on.
        assertTrue(tab(home) is DiscoverListFragment)
    }

    /**
     * Covers three branches in one test: a VIP's figures, a rejected token going to login, and an
     * empty token going to splash.
     */
    @Test
    fun j12_rules_vipFigures_errorToLogin_emptySessionToSplash() {
        // With 30 remaining days the VIP icon shows and the like counter is expected to be empty
        // rather than a number.
        home(user("Vip").apply { paymentRemainDays = 30 }).let {
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.ic_vip).visibility)
            assertEquals("", it.text(R.id.tv_like_number))
        }
        // A fresh sign-in stores a valid session, which the next lines then alter.
        signIn(user("Late"))
        SplashActivity.User.mTimersLogin = 0
        // The backend does not accept this token, so Home must hand over to LoginPageActivity.
        SplashActivity.User.token = "expired"
        started(start(HomeActivity::class.java), LoginPageActivity::class.java)
        SplashActivity.User.mTimersLogin = 0
        // An empty token instead sends Home to SplashActivity.
        SplashActivity.User.token = ""
        started(start(HomeActivity::class.java), SplashActivity::class.java)
    }

    @Test
    fun j13_petitionNoticeIsAcknowledged() {
        // The petition map carries status "0" and a message, which Home shows in a
        // DialogAlertReport.
        val me = user("Ann").apply { petition = mapOf("status" to "0", "message" to "Please be kind") }
        val home = home(me)
        // Earlier tests' Home timers may still open the notice for their own, closed screens.
        val notice = dialog { (it as? DialogAlertReport)?.activity === home }
        assertEquals("Please be kind", notice.findViewById<TextView>(R.id.tv_report_msg).text)
        notice.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting clears the petition on the backend user and closes the dialog; the backend
        // call is asynchronous, so this polls.
        waitFor("petition read") { me.petition == null && !notice.isShowing }
        // The session copy of the petition is cleared as well.
        assertNull(SplashActivity.User.petition)
    }

    @Test
    fun j13_rules_pendingPurchase_loginNotification() {
        // One stored pending purchase makes Home offer to resume it; accepting starts
        // PayWithGoogleActivity with isPurchasePending true.
        SaveUser(app).savePurchasesPending(listOf(PurchasePending("vip_1_month", 1, null)))
        val home = home(user("Ann"))
        dialog { it.findViewById<TextView>(R.id.btn_positive) != null }.findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(started(home, PayWithGoogleActivity::class.java).getBooleanExtra("isPurchasePending", false))
        // The first Home is closed and the pending list emptied, so the second Home gets no
        // purchase prompt.
        closeScreens()
        SaveUser(app).savePurchasesPending(emptyList())

        val me = user("Bob")
        // After OK, SaveUser records this notification, leaving exactly one entry in
        // notificationShowed.
        me.notifications.add(mapOf("id" to 1, "title" to "Welcome", "subTitle" to "News", "description" to "<b>Hi</b>"))
        home(me)
        // The dialog is matched by its subtitle, since the description is HTML.
        val note = dialog { it.findViewById<TextView>(R.id.tv_sub_title)?.text == "News" }
        note.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(note.isShowing)
        assertEquals(1, SaveUser(app).notificationShowed.size)
    }

    @Test
    fun j13_rules_reviewOnFifthAndTenthSignIn() {
        // A stored count of 4 gives no review prompt and becomes 5; in the loop below, a stored 5
        // or 10 gives a prompt and becomes count + 1.
        SaveUser(app).countInAppReview(4)
        home(user("Ann"))
        // The long wait gives any delayed prompt time to appear before the test asserts that none
        // is showing.
        settle(3000)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.rb_star_number) != null })
        assertEquals(5, SaveUser(app).countInAppReview)

        // For 5 and for 10, the review dialog must appear and its comment must reach the backend's
        // feedbacks, matched by the text that includes the count.
        for (count in listOf(5, 10)) {
            // Each round needs a fresh Home, so the previous one is closed first.
            closeScreens()
            SaveUser(app).countInAppReview(count)
            home(user("U$count"))
            val review = dialog { it.findViewById<View>(R.id.rb_star_number) != null }
            assertEquals(count + 1, SaveUser(app).countInAppReview)
            review.findViewById<EditText>(R.id.et_comment).setText("Nice app $count")
            review.findViewById<View>(R.id.btn_ok).performClick()
            waitFor("feedback") { backend.feedbacks.any { it.toString().contains("Nice app $count") } }
        }
        // A due review that loses its turn to an earlier prompt is offered again next time.
        closeScreens()
        // A stored 5 would normally become 6 and show a review, but here the petition notice takes
        // the turn and the count ends at 4, so the next entry brings it back to 5.
        SaveUser(app).countInAppReview(5)
        home(user("Pat").apply { petition = mapOf("status" to "0", "message" to "Note") })
        dialog { it.findViewById<View>(R.id.tv_report_msg) != null }
        assertEquals(4, SaveUser(app).countInAppReview)
    }

    @Test
    fun j14_tabsKeepOneFragmentEachAndBadgesCount() {
        val home = home(user("Ann"))
        // Kept so later checks can compare by identity: returning to Discover must show this same
        // instance.
        val discover = tab(home)
        home.findViewById<View>(R.id.menu_chat).performClick()
        waitFor("chat tab") { tab(home) is ListConversationsFragment }
        home.findViewById<View>(R.id.menu_who_like_me).performClick()
        waitFor("who likes me tab") { tab(home) is WhoLikeMeFragment }
        home.findViewById<View>(R.id.menu_discovery).performClick()
        waitFor("discover tab") { tab(home) === discover }
        // After visiting all three tabs the nav host holds exactly three fragments, so each tab is
        // created only once.
        assertEquals(3, host(home).childFragmentManager.fragments.size)
        // The like popup is shown directly; its chat button must switch Home to the conversations
        // tab.
        PopupLikeFragment().show(home.supportFragmentManager, "like")
        settle(300)
        home.supportFragmentManager.findFragmentByTag("like")!!.requireView().findViewById<View>(R.id.popupLike_linear_chat).performClick()
        waitFor("chat tab from the like popup") { tab(home) is ListConversationsFragment }
        // Calling goToExplore directly must also return to the same Discover instance.
        home.goToExplore()
        waitFor("discover tab again") { tab(home) === discover }

        // Two local "notify" broadcasts of type message raise the chat badge to "2"; opening the
        // chat tab removes the badge and resets unRead to 0.
        repeat(2) { LocalBroadcastManager.getInstance(home).sendBroadcast(Intent("notify").putExtra("type", "message")) }
        settle(300)
        assertEquals("2", home.findViewById<View>(R.id.menu_chat).findViewById<TextView>(R.id.notifications_badge).text)
        home.findViewById<View>(R.id.menu_chat).performClick()
        settle(300)
        // The badge view is removed outright, so the lookup returns null rather than an empty
        // text.
        assertNull(home.findViewById<View>(R.id.menu_chat).findViewById<TextView>(R.id.notifications_badge))
        assertEquals(0, SplashActivity.User.unRead)

        // Tapping the profile picture opens MyProfilePageActivity.
        home.findViewById<View>(R.id.iv_profile).performClick()
        started(home, MyProfilePageActivity::class.java)
    }

    // ---- J15–J17 ----

    @Test
    fun j15_discoverCardsBlurredCardOpensPayment() {
        val home = home(user("Ann"))
        // The first page has five cards, and the top card is Lan's.
        assertEquals(5, cards(home).adapter!!.itemCount)
        assertEquals("Lan", home.text(R.id.tvDiscoverName))
        val top = topCard(home)
        // For a non-VIP the top card shows the ll_payment overlay, and tapping it opens the
        // payment dialog.
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.ll_payment).visibility)
        top.findViewById<View>(R.id.ll_payment).performClick()
        var payment: View? = null
        // The fragment tagged PaymentDialog loads its packages asynchronously; its view is kept so
        // the dialog can be closed once three packages are listed.
        waitFor("package list") {
            payment = home.supportFragmentManager.findFragmentByTag("PaymentDialog")?.view
            payment?.findViewById<RecyclerView>(R.id.rv_list_package)?.adapter?.itemCount == 3
        }
        payment!!.findViewById<View>(R.id.iv_close).performClick()
        settle(300)
        // The gift button opens a dialog, which must list three gifts.
        home.findViewById<View>(R.id.btn_discover_gift).performClick()
        assertEquals(3, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_gifts).adapter!!.itemCount)
    }

    /**
     * Paging: after two passes three of five cards remain, so the second page loads and brings the
     * total to 7; after four more passes position 6, the last item, is a payment card for
     * non-VIPs.
     */
    @Test
    fun j15_rules_nextPageAtThreeLeft_paymentCardLast_vipNoPaywall() {
        val me = user("Ann")
        val home = home(me)
        // Two passes put topPosition at 2, leaving positions 2, 3 and 4 unseen.
        repeat(2) { pass(home) }
        waitFor("second page") { cards(home).adapter!!.itemCount == 7 }
        repeat(4) { pass(home) }
        // The six passes record user ids 1 through 6.
        assertEquals(setOf(1, 2, 3, 4, 5, 6), me.passed)
        // Position 6 is the last of seven items, and its cv_payment view opens the payment dialog.
        topCard(home).findViewById<View>(R.id.cv_payment).performClick()
        waitFor("payment dialog") { home.supportFragmentManager.findFragmentByTag("PaymentDialog") != null }
        closeScreens()

        // A VIP sees no overlay on the top card.
        val vip = home(user("Vip").apply { paymentRemainDays = 30 })
        assertEquals(View.GONE, topCard(vip).findViewById<View>(R.id.ll_payment).visibility)
        repeat(2) { pass(vip) }
        waitFor("second page") { cards(vip).adapter!!.itemCount == 7 }
        // Every item has a null type, so no payment card was added to the VIP's list.
        assertTrue((cards(vip).adapter as DiscoverRecyclerViewAdapter).discovers.all { (it as DiscoverData).type == null })
    }

    @Test
    fun j15_rules_recycledCardShowsOnlyItsOwnSignAndInterests() {
        // Vy has birthday "1990" and an empty interests list, so its card should show no zodiac
        // sign and no tags.
        backend.addUser("Vy", 0).apply { profile["birthday"] = "1990"; interests = "[]" }
        repeat(3) { backend.addUser("Extra$it", 1) }
        val home = home(user("Ann"))
        repeat(2) { pass(home) }
        // With the three extra users, the second page brings the list to 10 items.
        waitFor("second page") { cards(home).adapter!!.itemCount == 10 }
        repeat(2) { pass(home) }
        // Vy's card reuses the view that showed Lan's.
        val vy = manager(home).findViewByPosition(6)!!
        assertEquals("", vy.findViewById<TextView>(R.id.zodiac_sign).text.toString())
        assertEquals(0, vy.findViewById<TagContainerLayout>(R.id.tag_interests).childCount)
    }

    @Test
    fun j16_likeBySwipeMatchOpensChat() {
        val me = user("Ann")
        val home = home(me)
        // Dragging right by 0.8 of the width counts as a like; user 1 matches back, so
        // ChatsActivity starts with toId "1".
        drag(cards(home), 0.8f)
        val chat = started(home, ChatsActivity::class.java)
        assertEquals("1", chat.getStringExtra("toId"))
        assertTrue(me.liked.containsKey(1))
        // The point balance must read 9 after this one like.
        assertEquals(9, me.point)
    }

    @Test
    fun j16_likeByHeartWithMessage() {
        val me = user("Ann")
        val home = home(me)
        // One pass first, so the heart applies to user 2.
        pass(home)
        likeWithMessage(home, "Hello Minh")
        // The message is stored as the like's value for user 2, and the card is swiped away to
        // topPosition 2.
        waitFor("liked and swiped") { me.liked[2] == "Hello Minh" && manager(home).topPosition == 2 }
        // After the wait no activity may have started, since liking user 2 opens no chat.
        settle(500)
        assertEquals(9, me.point)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun j16_rules_error701RewindsAndOffersVip() {
        // With 0 points the like is refused: the card must come back to position 1, and a dialog
        // offers VIP.
        val me = user("Ann").apply { point = 0 }
        val home = home(me)
        pass(home)
        drag(cards(home), 0.8f)
        val offer = dialog { it.findViewById<View>(R.id.btn_positive) != null }
        // Even after the drag, topPosition returns to 1.
        waitFor("card back") { manager(home).topPosition == 1 }
        assertFalse(me.liked.containsKey(2))
        offer.findViewById<View>(R.id.btn_positive).performClick()
        // Here the payment dialog lives in the tab's child fragment manager, not in the activity's
        // manager as in J15.
        waitFor("payment dialog") { tab(home)?.childFragmentManager?.findFragmentByTag("PaymentDialog") != null }
    }

    @Test
    fun j17_passByButtonAndSwipe() {
        val me = user("Ann")
        val home = home(me)
        // Passing with the button and then with a left drag records users 1 and 2 and leaves Hoa
        // on top.
        pass(home)
        waitFor("next card") { home.text(R.id.tvDiscoverName) == "Minh" }
        drag(cards(home), -0.8f)
        waitFor("passed") { me.passed == setOf(1, 2) }
        assertEquals("Hoa", home.text(R.id.tvDiscoverName))
        assertTrue(me.liked.isEmpty())
    }

    // ---- J18 ----

    @Test
    fun j18_fullProfileAndDislikeFromIt() {
        val me = user("Ann")
        val home = home(me)
        // layout_second on the top card opens that user's DetailItemActivity.
        topCard(home).findViewById<View>(R.id.layout_second).performClick()
        val detail = next(home, DetailItemActivity::class.java)
        assertEquals("Lan", detail.text(R.id.tvDiscoverName))
        assertEquals("Hi, I am Lan.", detail.text(R.id.txt_introduce1))
        // Lan's profile must show a height in cm, 5 interest tags and 2 fun facts.
        assertTrue(detail.text(R.id.tvlHeight).endsWith("cm"))
        assertEquals(5, detail.findViewById<TagContainerLayout>(R.id.tag_interests).childCount)
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.rvFunFacts).adapter!!.itemCount)
        // A tap on the photo pager opens ImageSlideDialog; a second one, shown with no arguments,
        // only has to open without throwing.
        tap(detail.findViewById(R.id.viewpager_image_discover))
        waitFor("full-screen photos") { detail.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ImageSlideDialog" } }
        ImageSlideDialog().show(detail.supportFragmentManager, "no photos")
        settle(300)

        // Disliking from the profile finishes the detail screen at once and passes user 1 on
        // Home's list, moving topPosition to 1.
        detail.findViewById<View>(R.id.btn_discover_dislike).performClick()
        assertTrue(detail.isFinishing)
        waitFor("disliked from profile") { 1 in me.passed && manager(home).topPosition == 1 }
    }

    @Test
    fun j18_rules_likeFromProfileReachesList_ownProfileShowsEdit() {
        val me = user("Ann")
        val home = home(me)
        // One pass first, so the opened profile is user 2's.
        pass(home)
        topCard(home).findViewById<View>(R.id.layout_second).performClick()
        val detail = next(home, DetailItemActivity::class.java)
        // A like with a message sent from the profile must also swipe Home's list to position 2
        // and leave 9 points.
        likeWithMessage(detail, "Hi from profile")
        waitFor("liked, swiped on the list") { me.liked[2] == "Hi from profile" && manager(home).topPosition == 2 }
        settle(800)
        assertEquals(9, me.point)

        // Opening the detail screen with the signed-in id shows the user's own profile, with the
        // edit button visible and layout_third hidden.
        val own = start(DetailItemActivity::class.java, Intent(app, DetailItemActivity::class.java).putExtra("user_id", SplashActivity.User.id))
        waitFor("own profile") { own.text(R.id.tvDiscoverName) == "Ann" }
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.btn_edit_profile).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.layout_third).visibility)
    }

    // ---- J19–J20 ----

    @Test
    fun j19_whoLikesMeNonVipGetsPayment() {
        val home = home(user("Ann"))
        home.findViewById<View>(R.id.menu_who_like_me).performClick()
        val list = whoLikesMe(home)
        assertEquals("Lan", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_user_info).text)
        // For a non-VIP, ll_upgrade_vip opens the payment dialog and starts no activity.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_upgrade_vip).performClick()
        waitFor("payment dialog") { tab(home)?.childFragmentManager?.findFragmentByTag("PaymentDialog") != null }
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun j19_rules_vipOpensProfileWithAbout_pages() {
        // Eleven fans are added and each likes Ann; the first page shows 10 rows, and scrolling
        // loads the rest, bringing the total to 12.
        repeat(11) { backend.addUser("Fan$it", 1) }
        val me = user("Ann").apply { paymentRemainDays = 30 }
        backend.users.values.filter { it.name().startsWith("Fan") }.forEach { backend.like(it, me) }
        val home = home(me)
        home.findViewById<View>(R.id.menu_who_like_me).performClick()
        val list = whoLikesMe(home)
        assertEquals(10, list.adapter!!.itemCount)
        // The large scroll reaches the end of the list, which triggers the next page.
        list.scrollBy(0, 10000)
        waitFor("second page") { list.adapter!!.itemCount == 12 }
        // Refreshing resets the list to the first page of 10, and paging must then work again.
        refresh(tab(home)!!.requireView().findViewById(R.id.viewRefresh))
        waitFor("first page again") { list.adapter!!.itemCount == 10 }
        settle(300)
        list.scrollBy(0, 10000)
        waitFor("second page after refresh") { list.adapter!!.itemCount == 12 }
        // Scrolling back to the top lays out the holder at position 0 again.
        list.scrollBy(0, -10000)
        settle(300)
        // For a VIP the same button opens the liker's profile instead.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_upgrade_vip).performClick()
        val detail = next(home, DetailItemActivity::class.java)
        assertEquals("Lan", detail.text(R.id.tvDiscoverName))
        assertEquals("Hi, I am Lan.", detail.text(R.id.txt_introduce1))
    }

    @Test
    fun j20_conversationsSearchRefreshOpenChat() {
        val me = user("Ann")
        // Signed in here, and home() is then told not to sign in again, so the Firebase data
        // written in between is present when Home opens.
        signIn(me)
        val db = FirebaseDatabase.getInstance().reference
        // Two conversations: user 3 at key c-hoa and user 4 at c-tuan, each with one message at
        // timestamp 103 or 104.
        for ((other, key) in listOf(3 to "c-hoa", 4 to "c-tuan")) {
            db.child("Users").child(me.id.toString()).child("Conversations").child("$other")
                .setValue(mapOf("location" to key, "isDisabled" to false))
            db.child("Conversations").child(key).push().setValue(mapOf("content" to "hi", "timestamp" to 100L + other))
        }
        val home = home(me, signedIn = true)
        home.findViewById<View>(R.id.menu_chat).performClick()
        val rows = home.findViewById<RecyclerView>(R.id.listConversationsPage_recy)
        waitFor("conversations") { rows.adapter?.itemCount == 2 }
        // Only the set of names is checked, not their order.
        assertEquals(setOf("Tuan", "Hoa"), names(rows).toSet())

        // The search icon opens the search field; "ho" filters the list to Hoa, and a second tap
        // clears the filter.
        home.findViewById<View>(R.id.iv_active_search).performClick()
        home.findViewById<EditText>(R.id.listConversationsPage_edt_search).setText("ho")
        waitFor("filtered") { names(rows) == listOf("Hoa") }
        home.findViewById<View>(R.id.iv_active_search).performClick()
        waitFor("unfiltered") { rows.adapter?.itemCount == 2 }

        // Refreshing empties the list at once, then reloads both rows.
        refresh(home.findViewById(R.id.viewRefresh))
        assertEquals(0, rows.adapter?.itemCount)
        waitFor("reloaded") { rows.adapter?.itemCount == 2 }

        settle(200)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tapped row's name must match the backend name of the toId sent to ChatsActivity.
        assertEquals(names(rows)[0], backend.findUser(started(home, ChatsActivity::class.java).getStringExtra("toId")!!.toInt())!!.name())
    }

    // ---- helpers ----

    private fun user(name: String) = backend.addUser(name, 0, "+8490${1000000 + backend.users.size}")

    /**
     * The !! throws if the profile has no name.
     */
    private fun Backend.User.name() = profile["name"]!!

    /** Signs in as the app does: the backend's phone login, then User.saveUser and the metadata Splash loads. */
    private fun signIn(u: Backend.User) {
        // The phone is form-encoded by hand: a plain "+" would decode to a space, so it becomes
        // %2B.
        val login = call("/api/auth/loginbyphone", "firebase_token=phone:" + u.profile["phone"]!!.replace("+", "%2B"))
        // The response's data object becomes the UserModel that the app stores.
        SplashActivity.User.saveUser(Gson().fromJson(login.getAsJsonObject("data"), UserModel::class.java))
        // Both metadata lists are cleared before they are refilled, so repeated sign-ins do not
        // duplicate entries.
        SplashActivity.Metadata.interests.apply { clear(); addAll(Gson().fromJson(call("/api/util/interests")["data"], Array<InterestModel>::class.java)) }
        SplashActivity.Metadata.questions.apply { clear(); addAll(Gson().fromJson(call("/api/util/questions")["data"], Array<QuickAnswerModel>::class.java)) }
    }

    /**
     * With a form, setting doOutput makes HttpURLConnection send a POST; without one the call is a
     * GET.
     */
    private fun call(path: String, form: String? = null) = (URL(backend.baseUrl + path).openConnection() as HttpURLConnection).run {
        if (form != null) {
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write(form.toByteArray()) }
        }
        // Reading inputStream sends the request and throws an IOException for an error status; the
        // body must be a JSON object.
        JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject
    }

    /** Signs in (unless done) and enters Home as after a sign-in, until the first discover page is shown. */
    private fun home(u: Backend.User, signedIn: Boolean = false): HomeActivity {
        if (!signedIn) signIn(u)
        SplashActivity.User.mTimersLogin = 0
        val home = start(HomeActivity::class.java)
        // Waits for three signs: the push token is stored on the backend, Discover is the visible
        // tab, and at least one card is loaded.
        waitFor("home and discover cards") { u.fcmToken != null && tab(home) is DiscoverListFragment && cards(home).adapter!!.itemCount > 0 }
        settle(300)
        return home
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is recorded for
     * teardown.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /**
     * Each read of nextStartedActivity consumes that intent, so the poll drops intents for other
     * classes until one for cls appears; the activity's shadow is tried before the application's.
     */
    private fun started(from: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        waitFor("${cls.simpleName} started") {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            intent?.component?.className == cls.name
        }
        return intent!!
    }

    /** Taps the heart and sends [text] in the direct message dialog it opens. */
    private fun likeWithMessage(screen: Activity, text: String) {
        screen.findViewById<View>(R.id.btn_discover_like).performClick()
        // The direct message dialog is recognised by its et_msg field.
        val dm = dialog { it.findViewById<View>(R.id.et_msg) != null }
        dm.findViewById<EditText>(R.id.et_msg).setText(text)
        dm.findViewById<View>(R.id.btn_submit).performClick()
    }

    /**
     * Returns the most recently shown dialog that is still showing and matches, polling until one
     * exists.
     */
    private fun dialog(match: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitFor("dialog") {
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && match(it) }
            found != null
        }
        return found!!
    }

    /**
     * The !! fails at once if Home has no nav host fragment.
     */
    private fun host(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

    /**
     * singleOrNull gives null when no child or more than one is visible, so waits on a tab type
     * also wait out transitions.
     */
    private fun tab(home: HomeActivity): Fragment? =
        host(home).childFragmentManager.fragments.singleOrNull { it.isVisible }

    /**
     * Finds Discover even while it is hidden, so card checks work from any tab.
     */
    private fun cards(home: HomeActivity) = host(home).childFragmentManager.fragments
        .first { it is DiscoverListFragment }.requireView().findViewById<RecyclerView>(R.id.csvDiscover)

    private fun manager(home: HomeActivity) = cards(home).layoutManager as CardStackLayoutManager

    /**
     * The pause lets the last swipe finish laying out; the !! throws if the top position has no
     * view.
     */
    private fun topCard(home: HomeActivity): View {
        settle(200)
        return manager(home).findViewByPosition(manager(home).topPosition)!!
    }

    /**
     * Records topPosition before the click and waits until it has advanced by exactly one.
     */
    private fun pass(home: HomeActivity) {
        val top = manager(home).topPosition
        home.findViewById<View>(R.id.btn_discover_dislike).performClick()
        waitFor("card passed") { manager(home).topPosition == top + 1 }
        settle(300)
    }

    private fun whoLikesMe(home: HomeActivity): RecyclerView {
        // A missing fragment or adapter counts as 0 items, so the wait simply continues.
        waitFor("who likes me list") { (tab(home) as? WhoLikeMeFragment)?.adapter?.itemCount ?: 0 > 0 }
        settle(300)
        return tab(home)!!.requireView().findViewById(R.id.sv_who_like_me)
    }

    /**
     * Reads the second child of each laid-out row as its name; this counts only rows on screen,
     * not adapter items.
     */
    private fun names(rows: RecyclerView) = (0 until rows.childCount).map {
        (rows.getChildAt(it) as android.view.ViewGroup).getChildAt(1).let { v -> (v as TextView).text.toString() }
    }

    /**
     * Triggers a refresh without a gesture by calling the private mListener field of
     * SwipeRefreshLayout directly through reflection.
     */
    private fun refresh(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
    }

    /** Drags the view's middle sideways by [fraction] of its width, as a finger would. */
    private fun drag(v: View, fraction: Float) {
        // Every event shares t as its down time, so together they form one gesture.
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        // Each event is recycled once it has been dispatched.
        fun send(action: Int, dx: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x + dx, y, 0).also { v.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 0f)
        // Six equal steps: with a fraction of 0.8 and width W the moves reach about 0.13W, 0.27W
        // and so on up to 0.8W; a negative fraction drags left.
        for (i in 1..6) send(MotionEvent.ACTION_MOVE, v.width * fraction * i / 6)
        send(MotionEvent.ACTION_UP, v.width * fraction)
        // The pause gives the swipe animation time to finish.
        settle(300)
    }

    /**
     * A down and an up 50 ms apart at the centre of the view, with no movement in between.
     */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            MotionEvent.obtain(t, t + 50, it, v.width / 2f, v.height / 2f, 0).also { e -> v.dispatchTouchEvent(e); e.recycle() }
        }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
