/*
 * Robolectric tests walk the app's sign-in journey: the splash screen, language choice, the login
 * page, Facebook and SMS phone sign-in, update prompts and crash restart. Each test checks which
 * activity a step starts and what it leaves in SplashActivity.User, SaveUser and the backend. The
 * top-level helpers are shared with the sign-up tests. They give the application context, typed
 * view lookup, dialog clicks, captured start intents, laid-out RecyclerView items and a backend
 * user that has a session but no profile. keepState and restoreState bracket each test to put back
 * the global state the tests change: the crash handler, default locale, build-number record and
 * metadata lists.
 */
package com.syrotra.android

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.syrotra.android.backend.Backend
import com.syrotra.android.ui.base.AppExceptionHandler
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.language.LanguageActivity
import com.syrotra.android.ui.loginpage.LoginPageActivity
import com.syrotra.android.ui.name.NamePageActivity
import com.syrotra.android.ui.phoneauthpage.PhoneAuthPageActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.verifyphonepage.VerifyPhonePageActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * Read from Robolectric on every access rather than cached, so it always gives the current test's
 * application.
 */
val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * The caller's type argument picks the view class; a wrong type fails with a ClassCastException
 * where the result is used as that type.
 */
fun <T : View> Activity.v(id: Int): T = findViewById(id)

/**
 * Fails with a NullPointerException if the dialog has no view with this id.
 */
fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

/** Waits for [from] to start an activity of [cls] and returns that intent without starting it. */
fun AppTest.started(from: Activity, cls: Class<*>): Intent {
    // Kept outside the lambda so the last polled intent can be returned. Each poll removes the
    // next started intent from the shadow's queue, so intents for other activities started earlier
    // are consumed and dropped.
    var intent: Intent? = null
    waitFor("${cls.simpleName} from ${from.javaClass.simpleName}") {
        intent = shadowOf(from).nextStartedActivity
        intent?.component?.className == cls.name
    }
    return intent!!
}

/** The item view at [position] of a laid-out RecyclerView. */
fun RecyclerView.item(position: Int): View {
    // Robolectric does no layout on its own, so without this measure and layout pass no view
    // holders exist and the lookup returns null. Width is exactly 1080 px and height at most 20000
    // px; an item lying beyond that height gets no holder and the !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    // Lays out to the measured height so every item that fit during measuring is bound.
    layout(0, 0, 1080, measuredHeight)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** A user the backend knows only by a session (as right after a first sign-in): no profile yet. */
fun AppTest.newSignedInUser(): Backend.User {
    val u = backend.addUser("New", 0)
    // Clears everything the sign-up pages fill in, so the name, photo, interest and quick-answer
    // pages start from an empty profile.
    u.profile.clear(); u.gender = null; u.photos.clear(); u.interests = null; u.questions = null
    // SplashActivity.User is the static state the app's pages read, so setting the token and id
    // here acts like a completed sign-in.
    SplashActivity.User.token = backend.sessionFor(u)
    SplashActivity.User.id = u.id.toString()
    return u
}

/**
 * Each test sets up its own backend users and Firebase sign-in; the j-numbers group tests by
 * journey step.
 */
class SignInTest : AppTest() {

    /**
     * Launching SplashActivity replaces the process-wide handler with AppExceptionHandler, so the
     * previous one is kept here to be restored.
     */
    private var handler: Thread.UncaughtExceptionHandler? = null
    /**
     * JUnit makes a new instance per test, so this is the locale from before each test; it is
     * restored afterwards because choosing a language can change the default.
     */
    private val locale = java.util.Locale.getDefault()

    @Before
    fun keepState() {
        handler = Thread.getDefaultUncaughtExceptionHandler()
        // These lists are static and filled by launches. Clearing them makes the size checks for
        // 10 interests and 5 questions wait for a fresh load instead of seeing an earlier test's
        // lists.
        SplashActivity.Metadata.interests.clear()
        SplashActivity.Metadata.questions.clear()
    }

    @After
    fun restoreState() {
        // Without this, AppExceptionHandler would stay installed for every later test in the JVM.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        java.util.Locale.setDefault(locale)
        // Undoes the build-number changes made by the update-prompt test.
        backend.buildNum = mapOf("android" to "14.0.6", "forceUpgrade" to false)
    }

    /** Signs [phone] in to the auth stand-in the way the SMS page does, before the app starts. */
    private fun signInFirebase(phone: String) {
        // onCodeSent delivers the verification id asynchronously, so it is captured here and
        // polled for below.
        var id: String? = null
        // Times out after 30 seconds; no activity is passed.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 30, TimeUnit.SECONDS, null,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // Completion and failure are ignored; a failed verification shows up only as the
                // wait for the code never ending.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(exception: FirebaseException) {}
                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) { id = verificationId }
            })
        waitFor("code sent") { id != null }
        // Builds the credential from the verification id and the last SMS code PhoneAuthProvider
        // reports, just as a user would type it.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id, PhoneAuthProvider.getLastSmsCode()))
        // Sign-in completes asynchronously, so the test polls until currentUser is set.
        waitFor("Firebase sign-in") { FirebaseAuth.getInstance().currentUser != null }
    }

    /** The newest showing dialog that has a view [id] (the loading dialog may be newer). */
    private fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Throws NoSuchElementException if no showing dialog has this view.
     */
    private fun dialogText(id: Int) = dialogWith(id).findViewById<TextView>(id).text.toString()

    @Test
    fun j1_startInstallsCrashHandlerAndChannelThenOpensLanguage() {
        val splash = launch(SplashActivity::class.java)
        // Launching the splash screen alone is enough to install the crash handler and create the
        // notification channel with id "default".
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is AppExceptionHandler)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("default"))
        next(splash, LanguageActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun j1_withoutNetworkAnAlertClosesTheApp() {
        // With no active network, the splash screen takes its no-connection path.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch(SplashActivity::class.java)
        assertEquals(app.getString(R.string.no_internet_error_message), dialogText(R.id.tv_info_alert_message))
        // dialogWith is used so the alert is found even if a loading dialog shown later is still
        // on top.
        dialogWith(R.id.btn_info_alert_ok).click(R.id.btn_info_alert_ok)
        assertTrue(splash.isFinishing)
        // Lets delayed work run, so the null check proves the splash screen started nothing even
        // after delays.
        settle()
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun j2_returningUserIsSignedInAndGoesHome() {
        // The Firebase phone sign-in below uses the same number, so its identity matches this
        // backend user.
        val u = backend.addUser("Lan", 0, phone = "+84901234567")
        signInFirebase("+84901234567")
        // The return value is ignored; the call is made for its effect on the stored login state.
        // The next test shows that without it the splash screen opens the language page.
        SaveUser(app).isLogin()
        val splash = launch(SplashActivity::class.java)
        started(splash, HomeActivity::class.java)
        assertEquals(u.id.toString(), SplashActivity.User.id)
        assertTrue(SplashActivity.User.token.isNotEmpty())
    }

    @Test
    fun j2_withoutTheLoginFlagOrWithIncompleteProfile() {
        // Removing the email leaves the profile incomplete.
        backend.addUser("Lan", 0, phone = "+84901234567").profile.remove("email")
        signInFirebase("+84901234567")
        // The user is signed in to Firebase, but without the login flag the splash screen still
        // opens the language page.
        next(launch(SplashActivity::class.java), LanguageActivity::class.java)
        SaveUser(app).isLogin()
        // With the flag set, the incomplete profile leads to the name page instead of home.
        started(launch(SplashActivity::class.java), NamePageActivity::class.java)
    }

    @Test
    fun j2_updatePromptFromBuildNum() {
        backend.addUser("Lan", 0, phone = "+84901234567")
        signInFirebase("+84901234567")
        SaveUser(app).isLogin()
        // Optional: 14.0.10 is newer than the installed 14.0.6 (numeric, not text, order); Skip goes on.
        backend.buildNum = mapOf("android" to "14.0.10", "forceUpgrade" to false)
        var splash = launch(SplashActivity::class.java)
        // Polled because the prompt appears only after the build number arrives; btn_negative
        // marks the update dialog.
        waitFor("update prompt") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btn_negative) != null } }
        assertEquals(app.getString(R.string.string_new_version_message), dialogText(R.id.tv_message))
        dialogWith(R.id.btn_negative).click(R.id.btn_negative)
        // In optional mode Skip lets start-up continue to home.
        started(splash, HomeActivity::class.java)
        // Forced: both buttons close the app.
        ShadowDialog.reset()
        // Major version 15 is newer than 14.0.6, and forceUpgrade switches the dialog to its
        // forced message.
        backend.buildNum = mapOf("android" to "15.0", "forceUpgrade" to true)
        splash = launch(SplashActivity::class.java)
        waitFor("forced update prompt") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btn_negative) != null } }
        assertEquals(app.getString(R.string.string_new_version_force_message), dialogText(R.id.tv_message))
        // In forced mode the same negative button closes the app and starts nothing.
        dialogWith(R.id.btn_negative).click(R.id.btn_negative)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun j3_interestsAndQuestionsArePreloadedAtStart() {
        launch(SplashActivity::class.java)
        // A launch alone starts the preload. The backend here serves 10 interests and 5 questions,
        // and the first interest is "Travel" in the default English.
        waitFor("metadata") { SplashActivity.Metadata.interests.size == 10 && SplashActivity.Metadata.questions.size == 5 }
        assertEquals("Travel", SplashActivity.Metadata.interests[0].value)
    }

    @Test
    fun j4_chooseVietnameseThenLoginPage() {
        val language = launch(LanguageActivity::class.java)
        language.v<View>(R.id.btnVi).performClick()
        // The locale change takes effect on the resources as soon as Vietnamese is tapped, before
        // Done.
        assertEquals("vi", language.resources.configuration.locales[0].language)
        language.v<View>(R.id.btnDone).performClick()
        // Done stores the choice in SaveUser.
        assertEquals("vi", SaveUser(app).getLanguage())
        // started captures the login intent without running it, and launch then builds the login
        // page from that same intent.
        val login = launch(LoginPageActivity::class.java, started(language, LoginPageActivity::class.java))
        assertEquals("Đăng nhập bằng Facebook", login.v<TextView>(R.id.btn_login_facebook).text)
        // Choosing a language reloads the metadata, so the first interest now has its Vietnamese
        // value.
        waitFor("metadata in Vietnamese") { SplashActivity.Metadata.interests.firstOrNull()?.value == "Du lịch" }
        waitFor("questions in Vietnamese") { SplashActivity.Metadata.questions.size == 5 }
        // Switching back to English on the same language page gives the English label on a new
        // login page.
        language.v<View>(R.id.btnEn).performClick()
        language.v<View>(R.id.btnDone).performClick()
        val english = launch(LoginPageActivity::class.java, started(language, LoginPageActivity::class.java))
        assertEquals("Log in with Facebook", english.v<TextView>(R.id.btn_login_facebook).text)
    }

    @Test
    fun j4_metadataIsStoredAfterTheLanguagePageStops() {
        // Built with a controller so the test can drive pause and stop itself.
        val page = org.robolectric.Robolectric.buildActivity(LanguageActivity::class.java).setup()
        page.get().v<View>(R.id.btnDone).performClick()
        // The page is stopped right after Done, yet the metadata still arrives, so stopping does
        // not cancel the load.
        page.pause().stop()
        waitFor("metadata") { SplashActivity.Metadata.interests.size == 10 && SplashActivity.Metadata.questions.size == 5 }
    }

    @Test
    fun j5_facebookSignInCreatesUserAndOpensNamePage() {
        val login = launch(LoginPageActivity::class.java)
        // Sets a current Facebook token as if Facebook login had already returned: app id from
        // resources, user id "10001", three permissions, all other fields null.
        com.facebook.AccessToken.setCurrentAccessToken(com.facebook.AccessToken("fb-token-1", app.getString(R.string.facebook_app_id),
            "10001", listOf("public_profile", "email", "user_age_range"), null, null, null, null, null, null))
        // Login buttons do nothing until the terms box is checked.
        login.v<View>(R.id.cb_agree_term).performClick()
        login.v<View>(R.id.btn_login_facebook).performClick()
        started(login, NamePageActivity::class.java)
        // The backend keys users by a Firebase uid derived from "fb:" plus the Facebook token.
        val u = backend.findUserByFirebaseUid(Backend.firebaseUidOf("fb:fb-token-1"))!!
        assertEquals("fb-token-1", u.facebookToken)
        assertEquals(u.id.toString(), SplashActivity.User.id)
        // Checks that sign-in also created this user's record under "Users" in the Realtime
        // Database; the single-value listener reports once whether it exists.
        val users = com.google.firebase.database.FirebaseDatabase.getInstance().reference.child("Users")
        var exists = false
        users.child(u.id.toString()).addListenerForSingleValueEvent(object : com.google.firebase.database.ValueEventListener {
            override fun onDataChange(s: com.google.firebase.database.DataSnapshot) { exists = s.exists() }
            override fun onCancelled(e: com.google.firebase.database.DatabaseError) {}
        })
        waitFor("chat user record") { exists }
    }

    @Test
    fun j6_newPhoneUserSignsInWithSmsCode() {
        val login = launch(LoginPageActivity::class.java)
        login.v<View>(R.id.cb_agree_term).performClick()
        login.v<View>(R.id.btn_login_by_phone).performClick()
        val phone = next(login, PhoneAuthPageActivity::class.java)
        phone.v<View>(R.id.phoneAuthCountryPicker).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val labels = picker.listView.adapter
        // Picks the first country row whose label starts with "Vietnam" through the shadow's list
        // click.
        shadowOf(picker).clickOnItem((0 until labels.count).first { labels.getItem(it).toString().startsWith("Vietnam") })
        // Typed in local form with spaces and a leading zero.
        phone.v<EditText>(R.id.phoneNumberInput).setText("0912 345 678")
        phone.v<View>(R.id.btn_login).performClick()
        val verify = next(phone, VerifyPhonePageActivity::class.java)
        // Normalised to international form: spaces removed, leading 0 dropped, +84 prepended,
        // giving +84912345678.
        assertEquals("+84912345678", verify.intent.getStringExtra("phoneNumber"))
        waitFor("SMS") { PhoneAuthProvider.getLastSmsCode() != null }
        // Waits a little more after a code first appears before reading it.
        settle(300)
        val first = PhoneAuthProvider.getLastSmsCode()
        val digits = listOf(R.id.etDigit1, R.id.etDigit2, R.id.etDigit3, R.id.etDigit4, R.id.etDigit5, R.id.etDigit6)
        // A wrong code is shown as an error.
        val wrong = first.map { '0' + (it - '0' + 1) % 10 }
        // No button is pressed; filling the six boxes is what sends the code for checking.
        digits.forEachIndexed { i, id -> verify.v<EditText>(id).setText(wrong[i].toString()) }
        waitFor("wrong-code error") { verify.v<TextInputLayout>(R.id.tInput).error == app.getString(R.string.invalid_verification_dcode) }
        // Resend is locked for 30 s, then sends a new code.
        val resend = verify.v<View>(R.id.btnResendCode)
        // Resend is disabled right after a code is sent.
        assertTrue(!resend.isEnabled)
        // Advances the main looper clock 31 seconds, past the 30-second lock, without waiting in
        // real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        assertTrue(resend.isEnabled)
        resend.performClick()
        settle(300)
        // Read again after resending, since the second code can differ from the first.
        val code = PhoneAuthProvider.getLastSmsCode()
        digits.forEachIndexed { i, id -> verify.v<EditText>(id).setText(code[i].toString()) }
        started(verify, NamePageActivity::class.java)
        // Phone users are keyed by a uid derived from "phone:" plus the normalised number.
        val u = backend.findUserByFirebaseUid(Backend.firebaseUidOf("phone:+84912345678"))!!
        assertEquals("+84912345678", u.profile["phone"])
        assertEquals(u.id.toString(), SplashActivity.User.id)
    }

    @Test
    fun loginNeedsTermsAndPhoneNumberIsChecked() {
        val login = launch(LoginPageActivity::class.java)
        // The terms box is not checked, so neither login button may start anything; both only show
        // the terms error.
        login.v<View>(R.id.btn_login_by_phone).performClick()
        login.v<View>(R.id.btn_login_facebook).performClick()
        assertEquals(View.VISIBLE, login.v<View>(R.id.tv_check_agree_error).visibility)
        assertNull(shadowOf(login).nextStartedActivity)

        // Launched directly to check the number validation on its own.
        val phone = launch(PhoneAuthPageActivity::class.java)
        phone.v<View>(R.id.btn_login).performClick()
        assertEquals(app.getString(R.string.empty_phone_number), phone.v<TextView>(R.id.tv_phone_error).text.toString())
        // Five digits are rejected as an invalid number rather than as empty.
        phone.v<EditText>(R.id.phoneNumberInput).setText("12345")
        phone.v<View>(R.id.btn_login).performClick()
        assertEquals(app.getString(R.string.invalidnumber), phone.v<TextView>(R.id.tv_phone_error).text.toString())
        assertNull(shadowOf(phone).nextStartedActivity)
    }

    @Test
    fun j44_crashRestartsTheAppAtSplash() {
        val splash = launch(SplashActivity::class.java)
        // The handler is called directly instead of throwing a real exception, so the test process
        // keeps running while the handler acts.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("crash"))
        val restart = shadowOf(splash).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK so the new splash screen replaces
        // the whole task.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(splash.isFinishing)
    }
}
