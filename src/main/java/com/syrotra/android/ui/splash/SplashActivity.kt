/*
 * Runs the app's launch screen: it applies the saved language, fetches interest and quick-answer
 * lists into shared holders, and then either signs the user in to the server or falls back to the
 * language screen after a short delay. Sign-in needs both a current FirebaseAuth user and a
 * non-zero saved login flag. It then refreshes the ID token and calls the presenter. The presenter
 * reports back through goHome, isContinue or showError. goHome stores the returned profile in the
 * process-wide User object and checks for a required update before opening HomeActivity.
 */
package com.syrotra.android.ui.splash

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.data.facebook.FbHelper
import com.syrotra.android.model.ForceUpdate
import com.syrotra.android.model.Gift5Days
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.NotificationEvent
import com.syrotra.android.model.Petition
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.AppExceptionHandler
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.language.LanguageActivity
import com.syrotra.android.ui.name.NamePageActivity
import com.syrotra.android.ui.splash.interactor.SplashInteractor
import com.syrotra.android.ui.splash.presenter.ISplashPresenter
import com.syrotra.android.ui.splash.presenter.SplashPresenter
import com.syrotra.android.ui.splash.view.ISplashView
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.Version
import com.syrotra.android.utils.extension.isNetworkEnabled
import com.syrotra.android.utils.extension.setLocale
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.gson.Gson
import io.branch.referral.Branch
import org.json.JSONArray

class SplashActivity : BaseActivity<ISplashPresenter>(), ISplashView {

    /**
     * Process-wide lists that other screens read. They are filled by onListInterest and
     * onQuickAnswerList, and they live as long as the process does, not the activity.
     */
    object Metadata {
        val interests = ArrayList<InterestModel>()
        val questions = ArrayList<QuickAnswerModel>()
    }

    /**
     * Process-wide profile of the signed-in user, filled from a UserModel by saveUser and reset by
     * clearUser. Other screens read and write these fields directly, so their values outlive this
     * activity.
     */
    object User {
        var id = ""
        var token = ""
        var uName:String? = null
        var uAvatar = ""
        var uHeight = ""
        var uReligion = ""
        var uEducation = ""
        var uOccupation = ""
        var uAbout = ""
        var uLooking = ""
        var uBirthday = ""
        var country = ""
        var city = ""
        var uGender = -1
        var unRead:Int = 0
        var point:Int = 0
        var mTimersLogin:Int = 0
        var created_at = ""
        var share_link = ""
        var phone = ""
        var email:String? = null
        var remain_direct_message = 0
        var dm:String = ""
        var interests:String = ""
        var questions:String = ""
        var petition: Petition? = null
        var payment_remain_days = 0
        var buildNum: ForceUpdate? = null
        var surprise: Gift5Days? = null
        var notifications: List<NotificationEvent>? = null

        /**
         * Copies only the non-null fields of user; a null field keeps whatever an earlier call
         * stored, so call clearUser first for a full replacement. id is the one field always
         * overwritten, through toString. country and city are copied only as a pair, when both are
         * non-null.
         */
        fun saveUser(user: UserModel) {
            if (user.token != null) {
                token = user.token!!
            }

            if (user.name != null) {
                uName = user.name
            }

            id = user.id.toString()

            if (user.image != null) {
                uAvatar = user.image!!
            }

            if (user.religion != null) {
                uReligion = user.religion!!
            }

            if (user.height != null) {
                uHeight = user.height!!
            }

            if (user.education != null) {
                uEducation = user.education!!
            }

            if (user.occupation != null) {
                uOccupation = user.occupation!!
            }

            if (user.sumary != null) {
                uAbout = user.sumary!!
            }

            if (user.information != null) {
                uLooking = user.information!!
            }

            if (user.birthday != null) {
                uBirthday = user.birthday!!
            }

            if ((user.country != null) && (user.city != null)) {
                country = user.country!!
                city = user.city!!
            }
            if (user.gender != null) {
                uGender = user.gender!!
            }

            if (user.point != null) {
                point = user.point!!
            }

            if (user.created_at != null) {
                created_at = user.created_at!!
            }

            if (user.share_link != null) {
                share_link = user.share_link!!
            }

            if (user.phone != null) {
                phone = user.phone!!
            }

            if (user.email != null) {
                email = user.email!!
            }

            if (user.remain_direct_message != null) {
                remain_direct_message = user.remain_direct_message!!
            }

            if (user.__dm != null) {
                dm = user.__dm!!
            }

            if (user._interests != null) {
                interests = user._interests!!
            }

            if (user._questions != null) {
                questions = user._questions!!
            }

            if (user.petition != null) {
                petition = user.petition
            }

            if (user.payment_remain_days != null) {
                payment_remain_days = user.payment_remain_days!!
            }

            if (user.buildNum != null) {
                buildNum = user.buildNum
            }

            if (user.surprise != null) {
                surprise = user.surprise
            }

            if (user.notifications != null) {
                notifications = user.notifications
            }
        }

        /**
         * Keeps dm as a JSON array of user-id strings with the given id moved to the end. Every
         * entry equal to the id is dropped, then the id is appended. Example: dm ["3","7"] with
         * userId 3 becomes ["7","3"]. An empty dm becomes ["3"].
         */
        fun addDirectMessageId(userId:Int) {
            val list = ArrayList<String>()
            if (!dm.isNullOrEmpty()){
                val array = JSONArray(dm)
                for (i in 0 until array.length()) {
                    if (!array.get(i).equals(userId.toString())) {
                        list.add(array.get(i).toString())
                    }
                }
            }

            list.add(userId.toString())
            // Stores the result back as JSON, so the next call can parse it again with JSONArray.
            dm = Gson().toJson(list)
            Log.d("SplashActivity.kt", "dm list: $dm")
        }

         /**
         * fetch 1st non-empty avatar
         * */
         fun getAvatar(): String {
             // uAvatar holds a JSON array of image strings. Example: ["","b.jpg"] returns "b.jpg".
             // An empty uAvatar, or one whose entries are all empty, returns "".
             val array = ArrayList<String>()
             if(!uAvatar.isNullOrEmpty()) {
                 array.addAll(Gson().fromJson(uAvatar, Array<String>::class.java))
                 for (item in array){
                     if (item.isNotEmpty()){
                         return item
                     }
                 }
             }
             return ""
         }

        /**
         * Exposes the same value under the JVM name "avatar", recomputed by parsing uAvatar on
         * every read.
         */
        val avatar: String @JvmName("avatar") get() = getAvatar()

        /**
         * Resets every field to an empty string, 0, -1 or null, so a later saveUser starts from
         * nothing. uName and email become "" here, not null as in their declarations.
         */
        fun clearUser() {
            id = ""
            token = ""
            uName = ""
            uAvatar = ""
            uHeight = ""
            uReligion = ""
            uEducation = ""
            uOccupation = ""
            uAbout = ""
            uLooking = ""
            uBirthday = ""
            country = ""
            city = ""
            uGender = -1
            unRead = 0
            point = 0
            mTimersLogin = 0
            created_at = ""
            share_link = ""
            phone = ""
            email = ""
            remain_direct_message = 0
            dm = ""
            interests = ""
            questions = ""
            petition = null
            payment_remain_days = 0
            buildNum = null
            surprise = null
            notifications = null
        }


    }

    /**
     * A null list leaves the previously loaded interests in place. A non-null one replaces them
     * completely.
     */
    override fun onListInterest(list: List<InterestModel>?) {
        if (list != null) {
            Metadata.interests.clear()
            Metadata.interests.addAll(list)
        }
    }


    /**
     * Same replace-or-keep rule as onListInterest, applied to the quick answers.
     */
    override fun onQuickAnswerList(list: List<QuickAnswerModel>?) {
        if (list != null) {
            Metadata.questions.clear()
            Metadata.questions.addAll(list)
        }
    }

    override fun getPresenter(): ISplashPresenter {
        // A new presenter is built on each call. The activity is passed to it as the view and
        // passed twice to the interactor.
        return SplashPresenter(this, SplashInteractor(this, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Installed before anything else, so crashes anywhere in the process after this point go
        // to AppExceptionHandler, which is given this activity class.
        Thread.setDefaultUncaughtExceptionHandler(
            AppExceptionHandler(
                this,
                SplashActivity::class.java
            )
        )
        setContentView(R.layout.activity_splash)

        // Notification channels exist only from API 26. Creating the "default" channel again on
        // later launches has no extra effect in the platform API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("default", "Channel human readable title", NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

        }

        // apply saved language
        val language = SaveUser(this).getLanguage()
        // The lists are requested only when a language is already saved, so a first launch with no
        // language gets no Metadata at this point. At this stage User.token may still be empty.
        if (!language.equals("")) {
            setLocale(language, this)

            //get interest list in APP start
            mPresenter?.getListInterest(User.token, SaveUser(this).getLanguage())

            //get quick answers in APP start
            mPresenter?.getQuickAnswers()
        }

        // Without a network, the alert's dismiss action finishes the activity, so the app never
        // reaches initUi.
        if (isNetworkEnabled(this)) {
            initUi()
        } else {
            AlertDialogUtils().showAlert(this, getString(R.string.no_internet_error_message), getString(
                            R.string.no_internet_error_title)) { finish() }
        }
    }

    /**
     * Every branch ends in exactly one of these: a presenter login call, or timerMethod, which
     * leads to LanguageActivity. Login is tried only when a Firebase user exists and the saved
     * login flag is non-zero.
     */
    private fun initUi() {
        // Sign in already ?
        val mAuth = FirebaseAuth.getInstance()
        val mUser = mAuth.currentUser

        if (mUser != null) {
            val isLogin = SaveUser(this).getIsLogin()
            if (isLogin != 0) {
                // true forces a token refresh instead of using a cached one. A failed refresh
                // falls through to timerMethod.
                mUser.getIdToken(true).addOnCompleteListener(object : OnCompleteListener<GetTokenResult> {
                    override fun onComplete(task: Task<GetTokenResult>) {
                        if (task.isSuccessful) {
                            // login sv
                            val tokenFb = FbHelper(this@SplashActivity).getToken()
                            // A stored token from FbHelper takes priority and is sent with the
                            // Firebase uid. Without it, the refreshed Firebase ID token is used
                            // for phone login. If both are missing, the app goes to the language
                            // screen.
                            tokenFb?.let {
                                mPresenter?.loginSv(it, mUser.uid)
                            } ?: run {

                                val idToken = task.result?.token
                                idToken?.let {
                                    mPresenter?.loginSvByPhone(it)
                                } ?: run {
                                    timerMethod()
                                }
                            }

                        } else {
                            timerMethod()
                        }
                    }
                })
            } else
                timerMethod()
        } else
            timerMethod()
    }

    /**
     * Called by the presenter. A non-null saved language leads to the name page. The language
     * screen is used only when getLanguage returns null.
     */
    override fun isContinue() {
        if (SaveUser(this).getLanguage() != null) {
            startActivityWithSetting(this@SplashActivity, NamePageActivity::class.java) { }
        } else {
            startActivityWithSetting(this@SplashActivity, LanguageActivity::class.java) { }
        }
    }

    private fun timerMethod() {
        // Waits 1000 ms on the thread that created the Handler, then leaves the splash screen.
        Handler().postDelayed({
            startNextActivity()
        }, 1000)
    }

    /**
     * Always hides the progress indicator. When isShowing is true, it shows an alert, using a
     * generic message if msg is null, and the activity finishes once the alert is dismissed.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing) {
            AlertDialogUtils().showAlert(this, msg ?: getString(R.string.string_error_something_went_wrong), getString(
                            R.string.string_error)) { finish() }
        }
    }

    override fun moveNextScreen() {

    }

    /**
     * Success path of the login calls. It stores the profile, resets the login timer count,
     * reapplies the saved locale and then checks the server's build info.
     */
    override fun goHome(user: UserModel) {

        User.saveUser(user)

        User.mTimersLogin = 0
        val lang = SaveUser(this).getLanguage()
        if (!lang.equals("")) {
            setLocale(lang, this)
        }

        processWhenNewVersion(user.buildNum, HomeActivity::class.java)
    }

    /**
     * Compares the fixed version "14.0.6" with forceUpdate.android. A missing or empty value, or a
     * version that is not newer, opens cls directly. Example: android "14.1.0" with forceUpgrade
     * false shows the skippable dialog, and choosing skip opens cls.
     */
    private fun processWhenNewVersion(forceUpdate: ForceUpdate?, cls: Class<*>) {
        //if no new version, start HomeActivity as usual
        if (forceUpdate != null && forceUpdate.android.isNotEmpty()) {
            val v1 = Version("14.0.6")
            val v2 = Version(forceUpdate.android)

            //check force upgrade
            if (v1 < v2 && forceUpdate.forceUpgrade) {
                // In the forced case, both buttons close the whole task through finishAffinity.
                // Update opens the store page first, so cls is never reached.
                AlertDialogUtils().showConfirmAlert(this,
                                                    getString(R.string.string_new_version_force_message),
                                                    getString(R.string.string_new_version_available),
                                                    getString(R.string.string_update),
                                                    getString(R.string.string_no_thanks)) {
                    if (it)
                    {
                        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.syrotra.android")))
                        finishAffinity()
                    }
                    else
                    {
                        finishAffinity()
                    }
                }

            } else if (v1 < v2 && !forceUpdate.forceUpgrade) {
                // In the optional case, choosing update opens the store page and closes the task.
                // Choosing skip continues to cls.
                AlertDialogUtils().showConfirmAlert(this,
                                                    getString(R.string.string_new_version_message),
                                                    getString(R.string.string_new_version_available),
                                                    getString(R.string.string_update),
                                                    getString(R.string.txt_skip)) {
                    if (it)
                    {
                        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.syrotra.android")))
                        finishAffinity()
                    }
                    else
                    {
                        startActivityWithSetting(this, cls) { }
                    }
                }

            } else {
                startActivityWithSetting(this, cls) { }
            }
        } else {
            startActivityWithSetting(this, cls) { }
        }
    }

    /**
     * Fallback route used by timerMethod. It opens the language screen and removes the splash from
     * the back stack.
     */
    private fun startNextActivity() {

        startActivityWithSetting(this, LanguageActivity::class.java) { }
        finish()

    }

    /**
     * Reports the activity as visible, then starts a Branch session with the link data of the
     * current intent and a listener that ignores the result.
     */
    override fun onStart() {
        super.onStart()
        App().activityResumed()
        // Branch init
        Branch.getInstance().initSession(Branch.BranchReferralInitListener { _, _ -> }, this.intent.data, this)
    }


    /**
     * Replacing the stored intent means that the next onStart passes the new link data to Branch.
     */
    override fun onNewIntent(intent: Intent) {
        this.intent = intent
    }

    override fun onResume() {
        super.onResume()
        App().activityResumed()
    }

    override fun onPause() {
        super.onPause()
        App().activityPaused()
    }

    /**
     * Reports the paused state again on destroy, matching the call made in onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        App().activityPaused()
    }

}
