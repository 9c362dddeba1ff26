/*
 * Robolectric tests that run the chat features end to end. A signed-in user is matched with the
 * backend's greeter, and messages are written straight into the realtime database. The
 * conversation list, ChatsActivity, reports, unmatching and push handling are then checked against
 * the database, the pushes and reports the backend records, and the text on screen. Helpers turn
 * database reads into blocking reads by waiting for a single-value listener, lay views out at
 * 1080x1920 so RecyclerView binds its rows, and walk the visible TextViews to collect the shown
 * text. Most tests call signInMatched before opening a screen, because the screens read
 * SplashActivity.User and the database.
 */
package com.syrotra.android

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.backend.Backend
import com.syrotra.android.model.chat.firebase.MessageModel
import com.syrotra.android.model.chat.firebase.UserChatModel
import com.syrotra.android.ui.MainActivity
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.reportpopup.DialogReport
import com.syrotra.android.ui.reportpopup.reportalert.DialogAlertReport
import com.syrotra.android.utils.MyFirebaseMessagingService
import com.syrotra.android.utils.room.database.StickersDatabase
import com.syrotra.android.utils.room.entity.DiscoverData
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.syrotra.android.ui.splash.SplashActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Before each test, AppTest resets the backend and the app state; it also supplies waitFor,
 * settle, launch and next.
 */
class ChatTest : AppTest() {

    private lateinit var me: Backend.User
    private lateinit var partner: Backend.User
    /**
     * This is a getter, so each use fetches the current FirebaseDatabase instance instead of
     * holding one from an earlier test.
     */
    private val db: DatabaseReference get() = FirebaseDatabase.getInstance().reference

    /** Room's and LocalBroadcastManager's instances are kept per process; each test runs a new app. */
    @Before
    fun freshSingletons() {
        // Both singletons live for the whole process. Clearing them makes the app under test
        // create new ones for the current run.
        StickersDatabase.destroyInstance()
        // mInstance is LocalBroadcastManager's private static singleton field. Setting it to null
        // makes the next getInstance build a new manager.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** A signed-in user matched with Lan (who liked every new user), as sign-in and a like leave them. */
    private fun signInMatched() {
        me = backend.addUser("An", 1)
        partner = backend.findUser(backend.greeterId)!!
        backend.like(me, partner)
        // The app reads its session from these static fields, so setting them here signs the user
        // in without going through Splash.
        SplashActivity.User.id = me.id.toString()
        SplashActivity.User.token = backend.sessionFor(me)
        SplashActivity.User.uName = "An"
        SplashActivity.User.mTimersLogin = 1
        // Both users get a node under Users in the realtime database before any conversation entry
        // is written beneath it.
        for (u in listOf(me, partner)) db.child("Users").child(u.id.toString()).setValue(UserChatModel(u.id.toString(), "", "", true))
    }

    /** Writes a message from [from] to [to] as SendMessageListener does (a new conversation on the first one). */
    private fun message(from: Backend.User, to: Backend.User, text: String) {
        // Each side keeps its own entry at Users/<id>/Conversations/<other id>. Its location field
        // names the shared message node under Conversations.
        val entry = db.child("Users").child(from.id.toString()).child("Conversations").child(to.id.toString())
        // The first message finds no location, so it creates a new push key and writes it to both
        // sides with isDisabled false; later messages reuse it. Example: partner to me creates
        // location L on both entries, and a later me-to-partner message finds L.
        val location = read(entry.child("location")) as String? ?: db.child("Conversations").push().key!!.also { loc ->
            for ((a, b) in listOf(from to to, to to from)) db.child("Users").child(a.id.toString()).child("Conversations")
                .child(b.id.toString()).updateChildren(mapOf("isDisabled" to false, "location" to loc))
        }
        // push gives each message its own time-ordered key under the conversation. seen starts
        // false so the tests can watch the app change it.
        db.child("Conversations").child(location).push().setValue(MessageModel().apply {
            content = text; fromID = from.id.toString(); toID = to.id.toString(); seen = false
            // The timestamp is in seconds, not milliseconds.
            timestamp = System.currentTimeMillis() / 1000; type = "text"
        })
    }

    /**
     * Makes the callback read blocking: waitFor pumps the main looper until either callback sets
     * done. A cancelled read returns null, the same as a missing value.
     */
    private fun read(ref: DatabaseReference): Any? {
        var value: Any? = null
        var done = false
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; done = true }
            override fun onCancelled(error: DatabaseError) { done = true }
        })
        waitFor("read ${ref}") { done }
        return value
    }

    /**
     * A view that is not shown adds nothing, and neither does anything under it, so only text a
     * user could see is collected. Views that are neither text nor groups also add nothing.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun layout(v: View) {
        // The views are never laid out on their own here. An exact 1080x1920 pass makes
        // RecyclerView create holders, so findViewHolderForAdapterPosition returns a row instead
        // of null.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /** Home, chat tab, tap the conversation with the partner; also gives Home and the intent it sent. */
    private fun openChatFromList(): Triple<HomeActivity, Intent, ChatsActivity> {
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.menu_chat).performClick()
        val list = home.findViewById<RecyclerView>(R.id.listConversationsPage_recy)
        // The chat tab fills its list asynchronously, so the test waits for a row before laying
        // out and tapping it.
        waitFor("conversation row") { (list?.adapter?.itemCount ?: 0) > 0 }
        layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var sent: Intent? = null
        // peekNextStartedActivity leaves the intent in the queue for next to take. sent is kept so
        // that a result can later be fed back to Home, as j25 does.
        waitFor("chat intent") { sent = shadowOf(home).peekNextStartedActivity(); sent != null }
        return Triple(home, sent!!, next(home, ChatsActivity::class.java))
    }

    /** The chat as a match opens it (ChatsActivity.gotoChat with the partner's card). */
    private fun openChatFromMatch(): ChatsActivity {
        // A plain Activity is enough as the caller; next reads the started intent back from its
        // shadow.
        val from = launch(Activity::class.java)
        // The card is parsed from JSON. image is a JSON list held inside a string, here empty.
        ChatsActivity.gotoChat(from, jacksonObjectMapper().readValue<DiscoverData>(
            """{"id":${partner.id},"name":"Lan","image":"[]"}"""))
        return next(from, ChatsActivity::class.java)
    }

    private fun rows(chat: ChatsActivity) = chat.findViewById<RecyclerView>(R.id.chatsPage_recy)

    private fun shownTexts(chat: ChatsActivity): List<String> {
        // The whole window is laid out so the rows and all their ancestors count as shown.
        layout(chat.window.decorView)
        return texts(rows(chat))
    }

    /** All messages of the conversation between me and the partner, as stored. */
    @Suppress("UNCHECKED_CAST")
    private fun stored(): List<Map<String, Any?>> {
        // No location means no conversation yet, so the result is empty. Otherwise the messages
        // come back as a map keyed by push id, and only the values are kept.
        val location = read(db.child("Users").child(me.id.toString()).child("Conversations")
            .child(partner.id.toString()).child("location")) as String? ?: return emptyList()
        return (read(db.child("Conversations").child(location)) as Map<String, Map<String, Any?>>?)?.values?.toList() ?: emptyList()
    }

    @Test
    fun j21_openChatFromList() {
        signInMatched()
        // The partner writes first, so the conversation exists before Home lists it.
        message(partner, me, "Hello An")
        val chat = openChatFromList().third
        waitFor("history") { rows(chat).adapter?.itemCount == 1 }
        assertEquals("Lan", chat.findViewById<TextView>(R.id.chatsPage_txt_name_toolbar).text.toString())
        assertTrue(shownTexts(chat).contains("Hello An"))
        // Opening the chat must mark the incoming message as seen in the database.
        waitFor("marked seen") { stored().single()["seen"] == true }
        // suggested opening lines for a chat the partner began
        val suggestions = chat.findViewById<RecyclerView>(R.id.rv_chat_suggestion)
        // A chat holding only the partner's message shows the suggestion strip, with one entry per
        // string in arr_b_message_1st.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.llSuggestMessage).visibility)
        assertEquals(chat.resources.getStringArray(R.array.arr_b_message_1st).size, suggestions.adapter!!.itemCount)
        // live update
        message(partner, me, "Are you there?")
        // The open chat is listening, so a message written afterwards adds a row without the chat
        // being reopened.
        waitFor("live message") { rows(chat).adapter?.itemCount == 2 }
        assertTrue(shownTexts(chat).contains("Are you there?"))
        // the header opens the partner's profile
        chat.findViewById<View>(R.id.rl_title).performClick()
        val profile = shadowOf(chat).nextStartedActivity
        assertEquals(DetailItemActivity::class.java.name, profile.component!!.className)
        // The profile intent carries the partner as DiscoverData JSON in the data extra.
        assertEquals(partner.id, jacksonObjectMapper().readValue<DiscoverData>(profile.getStringExtra("data")!!).id)
    }

    @Test
    fun j22_sendText() {
        signInMatched()
        val chat = openChatFromMatch()
        val field = chat.findViewById<EditText>(R.id.chatsPage_edt_message)
        // Sending with an empty field must store nothing. settle gives any async write time to
        // appear before the check.
        chat.findViewById<View>(R.id.chatsPage_linear_send).performClick()
        settle()
        assertTrue(stored().isEmpty())
        field.setText("Hi Lan")
        chat.findViewById<View>(R.id.chatsPage_linear_send).performClick()
        // The tap clears the field at once, before the send has finished.
        assertEquals("", field.text.toString())
        // The push request to the backend carries the message's fields, with the ids as numbers.
        waitFor("notification request") { backend.pushes.size == 1 }
        val push = backend.pushes[0]
        assertEquals("Hi Lan", push["content"].asString)
        assertEquals(me.id, push["fromID"].asInt)
        assertEquals(partner.id, push["toID"].asInt)
        assertEquals("text", push["type"].asString)
        assertEquals(listOf("Hi Lan"), stored().map { it["content"] })
        waitFor("shown") { rows(chat).adapter?.itemCount == 1 }
        assertTrue(shownTexts(chat).contains("Hi Lan"))
    }

    @Test
    fun j23_sendSticker() {
        signInMatched()
        val chat = openChatFromMatch()
        // The emoji button opens the sticker panel on package "0", whose entries are already in
        // Room.
        chat.findViewById<View>(R.id.chatsPage_img_emo).performClick()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chatsPage_linear_stickers).visibility)
        val cached = StickersDatabase.getInstance(chat)!!.stickerDao().getPackage("0")
        assertTrue(cached.isNotEmpty())
        val grid = chat.findViewById<RecyclerView>(R.id.chatsPage_recy_stickers)
        assertEquals(cached.size, grid.adapter!!.itemCount)
        layout(chat.window.decorView)
        // Position 1 rather than 0 shows that the link of the sticker actually tapped is the one
        // sent.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.adapterItemSticker_img).performClick()
        waitFor("notification request") { backend.pushes.size == 1 }
        assertEquals("sticker", backend.pushes[0]["type"].asString)
        assertEquals(listOf(cached[1].link), stored().map { it["content"] })
        assertEquals(listOf("sticker"), stored().map { it["type"] })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j24_sendPhotoAndView() {
        signInMatched()
        val chat = openChatFromMatch()
        val picked = File(chat.cacheDir, "beach.jpg")
        // A real 400x300 JPEG, so the app can decode the picked file and report its size.
        picked.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        chat.findViewById<View>(R.id.chatsPage_img_picture).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The pick is answered with a file Uri pointing at that JPEG.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("photo message") { stored().size == 1 }
        val photo = stored().single()
        assertEquals("photo", photo["type"])
        // Numbers read from the database come back as Long, hence 400L and 300L.
        assertEquals(400L, photo["width"])
        assertEquals(300L, photo["height"])
        // content holds a Uri of the uploaded copy, whose path must point at a non-empty file.
        val uploaded = File(Uri.parse(photo["content"] as String).path!!)
        assertTrue(uploaded.length() > 0)
        waitFor("notification request") { backend.pushes.size == 1 }
        waitFor("photo row") { rows(chat).adapter?.itemCount == 1 }
        layout(chat.window.decorView)
        // Tapping one's own photo opens ImageSlideDialog with just that photo's URL.
        rows(chat).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.adapterItemChats_img_chats_me).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val full = chat.supportFragmentManager.findFragmentByTag("ImageSlideDialog")!!
        assertEquals(arrayListOf(photo["content"]), full.requireArguments().getStringArrayList("image_urls"))
    }

    @Test
    fun j25_unmatch() {
        signInMatched()
        message(partner, me, "Hello An")
        // Gives Home, the intent Home sent and the chat, so the chat's result can be delivered
        // back to Home.
        val (home, sent, chat) = openChatFromList()
        shadowOf(chat).clickMenuItem(R.id.mn_unmatch)
        // btn_positive confirms the unmatch.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        waitFor("chat closes") { chat.isFinishing }
        // On the backend, neither user still likes the other.
        assertTrue(partner.id !in me.liked && me.id !in partner.liked)
        // Robolectric does not pass the chat's result back to Home by itself, so it is delivered
        // by hand; Home must then drop the conversation.
        shadowOf(home).receiveResult(sent, shadowOf(chat).resultCode, shadowOf(chat).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, home.findViewById<RecyclerView>(R.id.listConversationsPage_recy).adapter!!.itemCount)
        for ((a, b) in listOf(me to partner, partner to me))
            // Both sides' conversation entries end with isDisabled set to true.
            waitFor("disabled for ${a.id}") { read(db.child("Users/${a.id}/Conversations/${b.id}/isDisabled")) == true }
        // A newly opened Home must not list the disabled conversation either.
        val again = launch(HomeActivity::class.java)
        again.findViewById<View>(R.id.menu_chat).performClick()
        settle()
        assertEquals(0, again.findViewById<RecyclerView>(R.id.listConversationsPage_recy).adapter?.itemCount ?: 0)
    }

    @Test
    fun j26_reportFromChat() {
        signInMatched()
        val chat = openChatFromMatch()
        shadowOf(chat).clickMenuItem(R.id.mn_report)
        val dialog = ShadowDialog.getLatestDialog() as DialogReport
        // Reason row 2 is sent as report_type spam.
        dialog.findViewById<ListView>(R.id.lv_report_item).performItemClick(null, 2, 2)
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("report sent") { backend.reports.size == 1 && !dialog.isShowing }
        assertEquals(partner.id, backend.reports[0]["report_to_user_id"].asInt)
        assertEquals("spam", backend.reports[0]["report_type"].asString)
        assertEquals("Thank you, we received your report.", ShadowToast.getTextOfLatestToast())
        // The backend records a petition with status "0" on the reported user.
        assertEquals("0", partner.petition!!["status"])
        // a second report from the same chat is answered by its own popup alone
        ShadowToast.reset()
        shadowOf(chat).clickMenuItem(R.id.mn_report)
        val again = ShadowDialog.getLatestDialog() as DialogReport
        again.findViewById<ListView>(R.id.lv_report_item).performItemClick(null, 0, 0)
        again.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("second report") { backend.reports.size == 2 && !again.isShowing }
        settle(500)
        // ShadowToast.reset cleared the first report's toast, so a count of 1 means the second
        // report raised exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun j27_pushOpensChat_reportNoticeReachesHome() {
        signInMatched()
        // With activityVisible false, the service posts a system notification for the message.
        App.bg.activityVisible = false
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("type" to "message", "fromID" to partner.id.toString(),
            "user_name" to "Lan", "user_img" to "[]"), "Lan", "Hello An"))
        val nm = service.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(nm).allNotifications.single()
        assertEquals("Hello An", shadowOf(shown).contentText)
        // savedIntent is the intent inside the PendingIntent; launching it must open the chat with
        // the sender.
        val open = shadowOf(shown.contentIntent).savedIntent
        val chat = launch(ChatsActivity::class.java, open)
        assertEquals("Lan", chat.findViewById<TextView>(R.id.chatsPage_txt_name_toolbar).text.toString())
        chat.finish()
        // a report notice while the app is in front goes to Home as a local broadcast
        val home = launch(HomeActivity::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("type" to "report", "status" to "0",
            "message" to "Please follow our rules"), "Report", "Your profile was reported"))
        shadowOf(Looper.getMainLooper()).idle()
        val notice = ShadowDialog.getLatestDialog() as DialogAlertReport
        assertTrue(notice.isShowing)
        assertEquals("Please follow our rules", notice.findViewById<TextView>(R.id.tv_report_msg).text.toString())
        // The report notice shown while Home is in front adds no notification.
        assertEquals(1, shadowOf(nm).allNotifications.size)
        // an acknowledgement the server refuses is told by this notice alone, not by the next one
        backend.sessions.clear()
        notice.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("refused") { ShadowToast.shownToastCount() == 1 }
        ShadowToast.reset()
        service.onMessageReceived(RemoteMessage(mapOf("type" to "report", "status" to "0",
            "message" to "Last warning"), "Report", "Your profile was reported"))
        settle(500)
        // The first notice is still showing, and the second report has its own new dialog; no
        // toast about the refusal comes with it.
        assertTrue(notice.isShowing && ShadowDialog.getLatestDialog() !== notice)
        assertEquals(0, ShadowToast.shownToastCount())
        home.finish()
    }

    // ---- rules and error paths ----

    @Test
    fun chatWithoutSession_goesBackToSplash() {
        signInMatched()
        // With an empty token, the chat finishes and sends the user back to Splash.
        SplashActivity.User.token = ""
        val chat = openChatFromMatch()
        assertTrue(chat.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun openingMarksSeenOnlyMessagesToMe() {
        signInMatched()
        // One message goes each way; only the one sent to me may become seen.
        message(me, partner, "Hi Lan")
        message(partner, me, "Hi An")
        val chat = openChatFromMatch()
        waitFor("history") { rows(chat).adapter?.itemCount == 2 }
        waitFor("marked seen") { stored().any { it["seen"] == true } }
        // settle lets any wrong seen update arrive before the exact check.
        settle(500)
        assertEquals(mapOf("Hi Lan" to false, "Hi An" to true), stored().associate { it["content"] to it["seen"] })
    }

    @Test
    fun closedChatGetsNoMoreMessages() {
        signInMatched()
        message(partner, me, "Hello An")
        val from = launch(Activity::class.java)
        ChatsActivity.gotoChat(from, jacksonObjectMapper().readValue("""{"id":${partner.id},"name":"Lan","image":"[]"}"""))
        // Built through a controller so the test can drive pause, stop and destroy.
        val chat = Robolectric.buildActivity(ChatsActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        waitFor("history") { rows(chat.get()).adapter?.itemCount == 1 }
        settle(500)
        // After destroy the chat must no longer be listening, so the later message adds no row.
        chat.pause().stop().destroy()
        message(partner, me, "Are you there?")
        settle()
        assertEquals(1, rows(chat.get()).adapter!!.itemCount)
    }

    @Test
    fun stickerTabsReadTheirPackageFromRoom() {
        signInMatched()
        val chat = openChatFromMatch()
        val emo = chat.findViewById<View>(R.id.chatsPage_img_emo)
        emo.performClick()
        emo.performClick()
        emo.performClick()
        val dao = StickersDatabase.getInstance(chat)!!.stickerDao()
        val tabs = chat.findViewById<TabLayout>(R.id.chatsPage_tab)
        // Tab 3 must load package "3" from Room. The sticker sent is that package's first one, not
        // any from package "0".
        tabs.getTabAt(3)!!.select()
        val grid = chat.findViewById<RecyclerView>(R.id.chatsPage_recy_stickers)
        assertEquals(dao.getPackage("3").size, grid.adapter!!.itemCount)
        layout(chat.window.decorView)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.adapterItemSticker_img).performClick()
        waitFor("sticker sent") { stored().size == 1 }
        assertEquals(dao.getPackage("3")[0].link, stored()[0]["content"])
        assertTrue(dao.getPackage("0").none { it.link == stored()[0]["content"] })
    }

    @Test
    fun unmatchNeedsConfirmAndAnsweredServer() {
        signInMatched()
        val chat = openChatFromMatch()
        shadowOf(chat).clickMenuItem(R.id.mn_unmatch)
        // Cancelling leaves the chat open and the like in place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()
        settle()
        assertTrue(!chat.isFinishing && partner.id in me.liked)
        // the partner's account is gone: the server refuses, the chat stays open with its message
        backend.users.remove(partner.id)
        shadowOf(chat).clickMenuItem(R.id.mn_unmatch)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        waitFor("error shown") { ShadowToast.getTextOfLatestToast() == "User not found" }
        assertTrue(!chat.isFinishing)
    }

    @Test
    fun emptyConversationListShowsNewOnes_closedListListensNoMore() {
        signInMatched()
        val other = backend.addUser("Binh", 0)
        // A conversation with another user that is already disabled at start must not be listed.
        db.child("Users/${me.id}/Conversations/${other.id}").setValue(mapOf("location" to "c-binh", "isDisabled" to true))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<View>(R.id.menu_chat).performClick()
        settle()
        val list = home.get().findViewById<RecyclerView>(R.id.listConversationsPage_recy)
        assertEquals(0, list.adapter!!.itemCount)
        // A new conversation appears in the live list without the tab being reopened.
        message(partner, me, "Hello An")
        waitFor("new conversation") { list.adapter!!.itemCount == 1 }
        // Home is closed; a conversation that comes back later reaches no dead list
        home.pause().stop().destroy()
        // Re-enabling the conversation after Home is destroyed must not touch the destroyed list.
        // The test passes if nothing fails during settle.
        db.child("Users/${me.id}/Conversations/${other.id}/isDisabled").setValue(false)
        settle()
    }

    @Test
    fun friendCardWithoutImages() {
        val host = launch(androidx.fragment.app.FragmentActivity::class.java)
        // A card JSON with a name and no image field must still show the name.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, com.syrotra.android.ui.chatspage.fragment.DetailFriendsFragment()
            .apply { arguments = androidx.core.os.bundleOf("data" to """{"name":"Lan"}""") }).commitNow()
        assertEquals("Lan", host.findViewById<TextView>(R.id.txt_card_name).text.toString())
    }

    @Test
    fun reportFromProfile_needsReasonAndTextForOther() {
        signInMatched()
        val chat = openChatFromMatch()
        chat.findViewById<View>(R.id.rl_title).performClick()
        val profile = launch(DetailItemActivity::class.java, shadowOf(chat).nextStartedActivity)
        profile.findViewById<View>(R.id.tv_report).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DialogReport
        val submit = dialog.findViewById<View>(R.id.btn_submit)
        submit.performClick()
        assertEquals("Please choose a reason", ShadowToast.getTextOfLatestToast())
        // Row 3 is the "other" reason, which also needs text in et_msg.
        dialog.findViewById<ListView>(R.id.lv_report_item).performItemClick(null, 3, 3)
        submit.performClick()
        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast())
        settle(500)
        // Neither refused attempt reached the backend.
        assertTrue(backend.reports.isEmpty())
        dialog.findViewById<EditText>(R.id.et_msg).setText("Asks for money")
        submit.performClick()
        waitFor("report sent") { backend.reports.size == 1 }
        assertEquals(partner.id, backend.reports[0]["report_to_user_id"].asInt)
        assertEquals("other", backend.reports[0]["report_type"].asString)
        assertEquals("Asks for money", backend.reports[0]["reason"].asString)
    }

    @Test
    fun pushesFromTwoSendersOpenTheirOwnChats() {
        // There is no sign-in here; each sender's notification must open that sender's chat.
        App.bg.activityVisible = false
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        for (id in listOf("1", "2")) service.onMessageReceived(RemoteMessage(mapOf("type" to "message", "fromID" to id,
            "user_name" to "U$id", "user_img" to "[]"), "U$id", "Hi from $id"))
        // The second sender's notification must carry toId "2", not the first sender's id.
        val second = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single { shadowOf(it).contentText == "Hi from 2" }
        assertEquals("2", shadowOf(second.contentIntent).savedIntent.getStringExtra("toId"))
    }

    @Test
    fun pushRules() {
        signInMatched()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val nm = shadowOf(service.getSystemService(NotificationManager::class.java))
        App.bg.activityVisible = false
        // A message push with no title, no text and no sender name or picture posts nothing.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "message", "fromID" to "1"), null, null))
        assertEquals(0, nm.allNotifications.size)
        // a chat push without the sender's picture opens the main screen
        service.onMessageReceived(RemoteMessage(mapOf("type" to "like", "user_id" to "1", "user_name" to "Lan"), "Lan", "liked you"))
        // The like push names a user but has no picture, and its intent targets MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(nm.allNotifications.single().contentIntent).savedIntent.component!!.className)
        // while the app is in front a message raises Home's chat badge instead of a notification
        launch(HomeActivity::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("type" to "message", "fromID" to "1", "user_name" to "Lan",
            "user_img" to "[]"), "Lan", "Hi"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, nm.allNotifications.size)
        assertEquals(1, SplashActivity.User.unRead)
    }
}
