/*
 * Exercises the signed-in user's own screens under Robolectric with native graphics: profile, edit
 * profile, photos with cropping and camera, location, quick answers, settings, help and tips, app
 * guide, cafe and blog web pages, and the notification prompt. signIn logs in through ApiService
 * against the test backend and stores the answer with SplashActivity.User.saveUser, so each test
 * starts from what the app keeps after a login. openProfile and openEditProfile then reach screens
 * by tapping from Home. Results are checked on both sides: the backend user's fields, and what the
 * app keeps in SplashActivity.User, SplashActivity.Metadata and SaveUser. Gallery, crop and camera
 * screens are answered through Robolectric's started-for-result intents.
 */
package com.syrotra.android

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.backend.Backend
import com.syrotra.android.data.network.ApiService
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.blog.BlogPageFragment
import com.syrotra.android.ui.cafetab.CafePageActivity
import com.syrotra.android.ui.cafetab.CafeTabWebViewClient
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.help.HelpPageActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.loginpage.LoginPageActivity
import com.syrotra.android.ui.notificationpage.NotificationPageActivity
import com.syrotra.android.ui.popup.appguide.DialogAppGuide
import com.syrotra.android.ui.quickanswer.UpdateQuickAnswerActivity
import com.syrotra.android.ui.settingspage.SettingsPageActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.tipspage.TipsPageActivity
import com.syrotra.android.ui.user.editlocationpage.EditLocationPageActivity
import com.syrotra.android.ui.user.editprofilepage.EditProfilePageActivity
import com.syrotra.android.ui.user.myphotopage.MyPhotoPageActivity
import com.syrotra.android.ui.user.myprofilepage.MyProfilePageActivity
import com.syrotra.android.utils.LoadingDialogFragment
import com.syrotra.android.utils.MyFirebaseMessagingService
import com.syrotra.android.utils.SaveUser
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J33–J43: the user's own profile, photos, location, quick answers, settings and info pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest : AppTest() {

    /**
     * Read on each access, so it gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // ---- J33–J43 ----

    @Test
    fun myProfileShowsTheUserAndOpensItsPages() {
        val u = signIn()
        val p = openProfile()
        // Name and address come from the login answer stored by signIn. Because the profile is
        // complete, the incomplete label stays GONE.
        assertEquals("Linh", text(p, R.id.tv_user_name))
        assertEquals("Vietnam, Ho Chi Minh City", text(p, R.id.tv_user_address))
        assertEquals(View.GONE, p.findViewById<View>(R.id.tv_incomplete_profile).visibility)
        assertEquals(p.getString(R.string.string_upgrade_vip), text(p, R.id.btn_upgrade_vip))
        // Each entry pairs a row with the screen its tap must start. nextStartedActivity removes
        // the intent it returns, so each check sees only its own tap's intent. Only the my-profile
        // row is also checked for the user id as a string extra.
        mapOf(R.id.cl_setting to SettingsPageActivity::class.java, R.id.cl_my_profile to DetailItemActivity::class.java,
            R.id.cl_coffee_shop to CafePageActivity::class.java, R.id.cl_faq to HelpPageActivity::class.java,
            R.id.iv_update_avatar to MyPhotoPageActivity::class.java).forEach { (id, cls) ->
            p.findViewById<View>(id).performClick()
            val intent = shadowOf(p).nextStartedActivity
            assertEquals(cls.name, intent.component?.className)
            if (cls == DetailItemActivity::class.java) assertEquals(u.id.toString(), intent.getStringExtra("user_id"))
        }
        p.findViewById<View>(R.id.btn_upgrade_vip).performClick()
        // The payment dialog is added as a fragment, which is not there right after the click.
        settle(300)
        assertNotNull(p.supportFragmentManager.findFragmentByTag("PaymentDialog"))
        p.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(p.isFinishing)
    }

    @Test
    fun editProfileSavesAndShowsTheValuesAgain() {
        // The remaining days are set before login, so the login answer carries 5. Saving the
        // profile must leave `payment_remain_days` at 5 in SplashActivity.User.
        val u = signIn { it.paymentRemainDays = 5 }
        val edit = openEditProfile()
        assertEquals("Linh", text(edit, R.id.et_name))
        edit.findViewById<EditText>(R.id.et_name).setText("Linh Tran")
        edit.findViewById<EditText>(R.id.et_current_job).setText("Chef")
        edit.findViewById<View>(R.id.linear_done).performClick()
        waitFor("profile saved") { edit.isFinishing }
        assertEquals("Linh Tran", u.profile["name"])
        assertEquals("Chef", u.profile["occupation"])
        assertEquals(5, SplashActivity.User.payment_remain_days)
        // A new launch reads the values again, so the edits must have been stored, not only kept
        // in the first screen's fields.
        val again = launch(EditProfilePageActivity::class.java)
        assertEquals("Linh Tran", text(again, R.id.et_name))
        assertEquals("Chef", text(again, R.id.et_current_job))
    }

    @Test
    fun myPhotosUploadsACroppedFaceAndDeletesIt() {
        val u = signIn()
        // The gallery path needs the storage permissions. Without them the add-photo tap would not
        // start a picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = tap(openProfile(), R.id.iv_update_avatar, MyPhotoPageActivity::class.java)
        val grid = page.findViewById<RecyclerView>(R.id.rv_photos)
        tile(grid, 0).findViewById<View>(R.id.ll_add_photo).performClick()
        pickAndCrop(page, picture(Color.RED, Color.BLUE))
        waitFor("upload") { SplashActivity.User.uAvatar.contains(page.cacheDir.path) }
        // The photo added from tile 0 is stored in backend slot 1, under a file path that starts
        // with the user id and the slot number.
        assertTrue(u.photos[1].startsWith("/files/u${u.id}-1-"))
        // The delete icon becomes visible only once the tile shows the uploaded photo.
        waitFor("photo tile") { tile(grid, 0).findViewById<View>(R.id.iv_delete).visibility == View.VISIBLE }
        tile(grid, 0).findViewById<View>(R.id.iv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor("delete") { u.photos[1] == "" }
        page.findViewById<View>(R.id.linear_done).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun editLocationPicksACountryAndACityFromTheLists() {
        val u = signIn()
        val loc = tap(openEditProfile(), R.id.et_location, EditLocationPageActivity::class.java)
        val country = loc.findViewById<AutoCompleteTextView>(R.id.editLocationPage_edt_country)
        val city = loc.findViewById<AutoCompleteTextView>(R.id.editLocationPage_edt_city)
        // Country and city first show the user's saved values. Editing only starts after that, so
        // the lists are loaded.
        waitFor("countries") { country.text.toString() == "Vietnam" && city.text.toString() == "Ho Chi Minh City" }
        loaded(loc)
        // Each choice waits for the loading dialog first. Picking a country reloads the cities, so
        // "Osa" must match within the new country's list.
        choose(country, "Jap", "Japan")
        loaded(loc)
        choose(city, "Osa", "Osaka")
        loc.findViewById<View>(R.id.btn_done).performClick()
        waitFor("location saved") { loc.isFinishing }
        // Done must save both fields on the backend and in SplashActivity.User.
        assertEquals("Japan" to "Osaka", u.profile["country"] to u.profile["city"])
        assertEquals("Japan" to "Osaka", SplashActivity.User.country to SplashActivity.User.city)
    }

    @Test
    fun quickAnswersAreEditedFromTheEditProfilePage() {
        val u = signIn()
        val page = tap(openEditProfile(), R.id.tvViewUpdateFunFacts, UpdateQuickAnswerActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.rvData)
        // The five questions come from the backend. Row position 1 is the question whose key is
        // "2" in the saved answers.
        waitFor("questions") { list.adapter!!.itemCount == 5 }
        tile(list, 1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtAnswer).setText("Pho")
        dialog.findViewById<View>(R.id.btnDone).performClick()
        page.findViewById<View>(R.id.btn_done).performClick()
        waitFor("answers saved") { page.isFinishing }
        // Answers are sent as JSON keyed by question id, and the app's copy must also hold the new
        // answer.
        assertTrue(u.questions!!.contains("{\"2\":\"Pho\"}"))
        assertTrue(SplashActivity.User.questions.contains("Pho"))
    }

    @Test
    fun inviteSharesTheLinkOrToastsWhenThereIsNone() {
        val u = signIn()
        val p = openProfile()
        p.findViewById<View>(R.id.cl_invite_friend).performClick()
        val chooser = shadowOf(p).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The link is built from the backend URL and the user id.
        assertEquals("${backend.baseUrl}/invite/${u.id}", send.getStringExtra(Intent.EXTRA_TEXT))
        SplashActivity.User.share_link = ""
        p.findViewById<View>(R.id.cl_invite_friend).performClick()
        assertEquals(p.getString(R.string.string_link_share_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(p).nextStartedActivity)
    }

    @Test
    fun settingsChangeTheLanguageAndOpenTheLegalPages() {
        val u = signIn()
        val s = tap(openProfile(), R.id.cl_setting, SettingsPageActivity::class.java)
        s.findViewById<View>(R.id.tv_term_of_use).performClick()
        assertEquals("https://www.app-site.example/term-condition", shadowOf(s).nextStartedActivity.dataString)
        s.findViewById<View>(R.id.tv_privacy_policy).performClick()
        assertEquals("https://www.app-site.example/privacy-policy", shadowOf(s).nextStartedActivity.dataString)
        s.findViewById<View>(R.id.radio_vn).performClick()
        s.findViewById<View>(R.id.linear_done).performClick()
        waitFor("interests and questions in Vietnamese") {
            // Checks for a known Vietnamese value in each list. The English lists would not pass.
            SplashActivity.Metadata.interests.any { it.value == "Du lịch" } &&
                SplashActivity.Metadata.questions.any { it.question == "Món ăn yêu thích của bạn là gì?" }
        }
        assertEquals("vi", u.profile["language"])
        assertEquals("vi", SaveUser(s).getLanguage())
        assertEquals(HomeActivity::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
    }

    @Test
    fun settingsLanguageReloadIsStoredAfterThePageCloses() {
        signIn()
        // Both lists start empty, so only a fresh load can satisfy the wait below.
        SplashActivity.Metadata.interests.clear()
        SplashActivity.Metadata.questions.clear()
        val s = Robolectric.buildActivity(SettingsPageActivity::class.java).setup()
        s.get().findViewById<View>(R.id.radio_vn).performClick()
        s.get().findViewById<View>(R.id.linear_done).performClick()
        // Runs main-looper tasks one at a time until the page finishes. The short sleep gives
        // background answers time to arrive between tasks.
        while (!s.get().isFinishing) { shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(2) }
        // The page is torn down before the wait, so whatever fills the lists runs after it is
        // gone.
        s.pause().stop().destroy()
        waitFor("interests and questions in Vietnamese") {
            SplashActivity.Metadata.interests.any { it.value == "Du lịch" } &&
                SplashActivity.Metadata.questions.any { it.question == "Món ăn yêu thích của bạn là gì?" }
        }
        // Left empty, so the other language test waits for its own answers.
        SplashActivity.Metadata.interests.clear()
        SplashActivity.Metadata.questions.clear()
    }

    @Test
    fun settingsPushSwitchIsKeptAndSilencesChatPushes() {
        signIn()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val shown = shadowOf(service.getSystemService(NotificationManager::class.java))
        // The first pass expects the switch on and turns it off, so no notification appears (0).
        // The second launch finds it off, so the setting was stored. Turning it back on lets the
        // next push show one. The count is cumulative, so it reaches 1.
        for (on in listOf(false, true)) {
            val switch = launch(SettingsPageActivity::class.java).findViewById<com.suke.widget.SwitchButton>(R.id.s_notification)
            assertEquals(!on, switch.isChecked)
            val t = SystemClock.uptimeMillis()
            // A down and up at the same point is the touch the switch treats as a tap, which
            // toggles it.
            switch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            switch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            settle(500)
            // Marks the app as not visible, so the service handles the push as a background
            // message instead of leaving it to an open screen.
            App.bg.activityVisible = false
            service.onMessageReceived(RemoteMessage(mapOf("type" to "message", "fromID" to "1", "user_name" to "Lan",
                "user_img" to "[]"), "Lan", "Hi"))
            assertEquals(if (on) 1 else 0, shown.allNotifications.size)
        }
    }

    @Test
    fun settingsLogOutGoesBackToTheStart() {
        signIn()
        val s = tap(openProfile(), R.id.cl_setting, SettingsPageActivity::class.java)
        s.findViewById<View>(R.id.tv_log_out).performClick()
        assertEquals("", SplashActivity.User.token)
        assertTrue(s.isFinishing)
        assertEquals(LoginPageActivity::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
    }

    @Test
    fun helpAndTipsPagesLeadToPhotosAndProfile() {
        signIn()
        val help = tap(openProfile(), R.id.cl_faq, HelpPageActivity::class.java)
        assertEquals(help.getString(R.string.string_help), text(help, R.id.tv_title))
        help.findViewById<View>(R.id.ll_email).performClick()
        val mail = shadowOf(help).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto" to "hello@mail.example", mail.data!!.scheme to mail.data!!.schemeSpecificPart)
        val tips = tap(help, R.id.tv_tutorials, TipsPageActivity::class.java)
        tips.findViewById<View>(R.id.tipsPage_linear_photo).performClick()
        assertEquals(MyPhotoPageActivity::class.java.name, shadowOf(tips).nextStartedActivity.component?.className)
        tips.findViewById<View>(R.id.tipsPage_linear_profile).performClick()
        assertEquals(EditProfilePageActivity::class.java.name, shadowOf(tips).nextStartedActivity.component?.className)
    }

    @Test
    fun appGuideStepsThroughItsScreensAndCloses() {
        signIn()
        openProfile().findViewById<View>(R.id.cl_how_to_use).performClick()
        val guide = ShadowDialog.getLatestDialog() as DialogAppGuide
        val image = guide.findViewById<ImageView>(R.id.iv_introduction)
        repeat(7) { image.performClick() }
        // createdFromResId tells which drawable the image view was given, so the check names the
        // exact screen reached.
        assertEquals(R.drawable.blackout_screen_8, shadowOf(image.drawable).createdFromResId)
        assertTrue(guide.isShowing)
        image.performClick()
        assertFalse(guide.isShowing)
    }

    @Test
    fun cafeAndBlogPagesLoadTheirWebPages() {
        signIn()
        val cafe = tap(openProfile(), R.id.cl_coffee_shop, CafePageActivity::class.java)
        val cafeWeb = shadowOf(cafe.findViewById<WebView>(R.id.cafeTabWebView))
        assertEquals("https://www.partners.example/doi-tac-cupid", cafeWeb.lastLoadedUrl)
        assertTrue(cafeWeb.webViewClient is CafeTabWebViewClient)
        // No menu item of Home shows the blog yet: it is hosted in Home as the fragment expects.
        val home = launch(HomeActivity::class.java)
        // commitNow adds the fragment at once, so its web view can be found on the next line.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, BlogPageFragment()).commitNow()
        val blogWeb = shadowOf(home.findViewById<WebView>(R.id.cafeTabWebView))
        assertEquals("https://www.brewmark.example/blog", blogWeb.lastLoadedUrl)
        assertNotNull(blogWeb.getJavascriptInterface("android"))
        val web = home.findViewById<WebView>(R.id.cafeTabWebView)
        // Builds a minimal main-frame GET request with a gesture and no redirect, and asks the
        // blog's client whether it takes over that URL.
        fun link(url: String) = blogWeb.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url); override fun isForMainFrame() = true; override fun isRedirect() = false
            override fun hasGesture() = true; override fun getMethod() = "GET"; override fun getRequestHeaders() = emptyMap<String, String>() })
        // A link inside the blog site returns false, so the web view loads it itself.
        assertFalse(link("https://www.brewmark.example/blog/first-date-tips"))
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. A true result therefore shows the client handled the unknown
        // scheme without that error escaping.
        shadowOf(app).checkActivities(true)
        assertTrue(link("nosuchapp://open"))
        shadowOf(app).checkActivities(false)
    }

    @Test
    fun notificationPageAsksThenContinuesHome() {
        signIn()
        val page = launch(NotificationPageActivity::class.java)
        page.findViewById<View>(R.id.notificationPage_relative_turn_on).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(page.getString(R.string.string_notifi_message_alert), ask.findViewById<TextView>(android.R.id.message)!!.text)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the click handling that stores the choice before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SaveUser(page).getIsNotification())
        page.findViewById<View>(R.id.notificationPage_relative_turn_on).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SaveUser(page).getIsNotification())
        page.findViewById<View>(R.id.notificationPage_img_continue).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    // ---- rules and error paths ----

    @Test
    fun myProfileWarnsWhenIncompleteAndShowsTheVipDays() {
        // Without the information field, the profile counts as incomplete. With 5 VIP days, the
        // king icon shows and the VIP button text includes the day count.
        signIn { it.profile.remove("information"); it.paymentRemainDays = 5 }
        val p = openProfile()
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.tv_incomplete_profile).visibility)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.iv_was_king).visibility)
        assertTrue(text(p, R.id.btn_upgrade_vip).contains("5"))
    }

    @Test
    fun editProfileRefusesAnEmptyNameAndABadEmailOrPhone() {
        val u = signIn()
        val edit = launch(EditProfilePageActivity::class.java)
        edit.findViewById<EditText>(R.id.et_name).setText("")
        edit.findViewById<View>(R.id.linear_done).performClick()
        assertEquals(edit.getString(R.string.string_error), ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.et_name).setText("Linh Tran")
        edit.findViewById<EditText>(R.id.et_phone).setText("12ab")
        edit.findViewById<EditText>(R.id.et_email).setText("linh@mail")
        edit.findViewById<View>(R.id.linear_done).performClick()
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.string_phone_fomat)))
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.string_email_fomat)))
        edit.findViewById<EditText>(R.id.et_phone).setText("0901234567")
        edit.findViewById<View>(R.id.linear_done).performClick()
        // Gives any save time to run, so the checks below would catch one.
        settle(800)
        assertFalse(edit.isFinishing)
        assertEquals("Linh", u.profile["name"])
    }

    @Test
    fun myPhotosRefusesAFacelessImageAndDoneWithoutAPhoto() {
        // The user starts with no photos at all.
        val u = signIn { it.photos.clear() }
        SplashActivity.User.uAvatar = "" // a sign-in answer that carried no photo list
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = launch(MyPhotoPageActivity::class.java)
        // Done with no photo asks for an upload and keeps the page open.
        page.findViewById<View>(R.id.linear_done).performClick()
        assertEquals(page.getString(R.string.string_ask_upload_photo), ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        tile(page.findViewById(R.id.rv_photos), 0).findViewById<View>(R.id.ll_add_photo).performClick()
        // A plain gray picture is refused with the no-face alert, and nothing reaches the backend.
        pickAndCrop(page, picture(Color.GRAY, Color.GRAY))
        waitFor("no-face alert") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_info_alert_message)?.text ==
            page.getString(R.string.string_please_choose_an_image_include_human_face) }
        settle(500)
        assertTrue(u.photos.isEmpty())
        // A face in a gallery slot, the avatar still empty: Done gives back no avatar.
        tile(page.findViewById(R.id.rv_photos), 0).findViewById<View>(R.id.ll_add_photo).performClick()
        pickAndCrop(page, picture(Color.RED, Color.BLUE))
        waitFor("upload") { SplashActivity.User.uAvatar.contains(page.cacheDir.path) }
        page.findViewById<View>(R.id.linear_done).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }

    @Test
    fun editProfilePhotoComesFromTheCameraWithNoResultData() {
        val u = signIn()
        // The camera path needs camera and storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val edit = launch(EditProfilePageActivity::class.java)
        tile(edit.findViewById(R.id.rv_photos), 1).findViewById<View>(R.id.ll_add_photo).performClick()
        settle(300)
        // The photo-source chooser is the DialogFragment that has a view. Its snap button starts
        // the camera.
        edit.supportFragmentManager.fragments.first { it is androidx.fragment.app.DialogFragment && it.view != null }
            .requireView().findViewById<View>(R.id.btnSnapPicture).performClick()
        val camera = started(edit)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null)
        crop(edit, picture(Color.GREEN, Color.BLACK))
        waitFor("upload") { SplashActivity.User.uAvatar.contains(edit.cacheDir.path) }
        assertTrue(u.photos[1].startsWith("/files/u${u.id}-1-"))
    }

    // ---- helpers ----

    /** Signs in as the app does after sign-in: the backend login, then User.saveUser and the saved flags. */
    private fun signIn(setup: (Backend.User) -> Unit = {}): Backend.User {
        // Logs in the way the app does after sign-in. The phone number links the backend user to
        // the loginByPhone call.
        val phone = "+84901234567"
        // `setup` runs on the backend user before login, so the login answer carries its changes.
        val u = backend.addUser("Linh", 0, phone).also(setup)
        var answer: Resource<ResultModel<UserModel>>? = null
        // The LiveData is observed forever, and the wait below ends on its first answer.
        ApiService.Factory.getApiService("").loginByPhone("phone:$phone").observeForever { answer = it }
        waitFor("login") { answer != null }
        // Stores the user from the answer, then saves English as the language and the login flag,
        // as the app does after sign-in.
        SplashActivity.User.saveUser(answer!!.data!!.data!!)
        SaveUser(app).saveLanguage("en")
        SaveUser(app).isLogin()
        return u
    }

    /** Home wires its buttons once its start-up update has answered; then the profile button is tapped. */
    private fun openProfile(): MyProfilePageActivity {
        val home = launch(HomeActivity::class.java)
        waitFor("Home ready") { home.findViewById<View>(R.id.iv_profile).hasOnClickListeners() }
        return tap(home, R.id.iv_profile, MyProfilePageActivity::class.java)
    }

    private fun openEditProfile(): EditProfilePageActivity {
        // The detail screen shows the edit button only when it is the user's own profile. So the
        // wait also confirms that the user id was passed.
        val detail = tap(openProfile(), R.id.cl_my_profile, DetailItemActivity::class.java)
        waitFor("own profile") { detail.findViewById<View>(R.id.btn_edit_profile).visibility == View.VISIBLE }
        return tap(detail, R.id.btn_edit_profile, EditProfilePageActivity::class.java)
    }

    /**
     * Clicks the view, then returns the activity of type `cls` started from `from`.
     */
    private fun <T : Activity> tap(from: Activity, id: Int, cls: Class<T>): T {
        from.findViewById<View>(id).performClick()
        return next(from, cls)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * The row's view holder may not exist until the list has data and has been laid out, so it is
     * awaited first.
     */
    private fun tile(list: RecyclerView, position: Int): View {
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits, as the user does, until the loading dialog has gone. */
    private fun loaded(a: AppCompatActivity) {
        // Idling first runs the queued tasks that may show the loading dialog. Without it, the
        // "none" check could pass before the dialog ever appears.
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("loading to end") { a.supportFragmentManager.fragments.none { it is LoadingDialogFragment } }
    }

    /** Types [typed] and picks [name] from the suggestions, as a tap on the list would. */
    private fun choose(field: AutoCompleteTextView, typed: String, name: String) {
        // Setting the text starts filtering. Exactly one suggestion must match before the
        // drop-down is opened.
        field.setText(typed)
        waitFor("suggestion $name") { field.adapter.count == 1 && field.adapter.getItem(0).toString().contains(name) }
        field.showDropDown()
        // The drop-down list is reached through the private `mPopup` field by reflection, then
        // cast to ListPopupWindow to get its ListView.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").also { it.isAccessible = true }.get(field)
        val list = (popup as ListPopupWindow).listView!!
        waitFor("suggestion row") { list.childCount > 0 }
        // Clicking row 0 as a tap would fills the field with the chosen name, which is checked
        // next.
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertEquals(name, field.text.toString())
    }

    /**
     * A 200×200 picture split into halves: the whole canvas is filled with `left`, then the clip
     * limits the second fill to x 100–200, which becomes `right`.
     */
    private fun picture(left: Int, right: Int): Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(left)
        canvas.clipRect(100, 0, 200, 200)
        canvas.drawColor(right)
    }

    /**
     * Waits for the next intent started for a result and returns it. Reading it removes it, so
     * each call sees a new request.
     */
    private fun started(a: Activity): ShadowActivity.IntentForResult {
        var started: ShadowActivity.IntentForResult? = null
        waitFor("a screen started for a result") { started = shadowOf(a).nextStartedActivityForResult; started != null }
        return started!!
    }

    /** Answers the gallery with a picture file, then the crop screen with [image] in its output file. */
    private fun pickAndCrop(a: Activity, image: Bitmap) {
        // Writes the picture as PNG into the cache, answers the gallery request with that file's
        // Uri, then answers the crop request that follows.
        val source = File(a.cacheDir, "gallery.png").also { f -> f.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(a).receiveResult(started(a).intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        crop(a, image)
    }

    /**
     * Takes the crop request's EXTRA_OUTPUT Uri and writes the image to that path, as a crop
     * screen would. It then answers RESULT_OK with the same Uri in the extra.
     */
    private fun crop(a: Activity, image: Bitmap) {
        val request = started(a)
        val out = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(out.path!!).outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, out))
    }
}
