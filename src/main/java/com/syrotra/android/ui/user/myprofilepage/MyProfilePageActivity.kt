/*
 * Shows the signed-in user's profile from the shared User object, redrawing it in onStart and
 * onResume, and routes taps to settings, detail, cafe, photo, help, payment and guide screens. A
 * Facebook ShareDialog callback, registered in onCreate, calls doAddPoint on a successful share.
 * doAddPoint keeps a per-day share count in SaveUser and hands accepted shares to the presenter.
 * The view callbacks isAddPoint and isAddPointLimit then update the cached point total or show the
 * limit message.
 */
package com.syrotra.android.ui.user.myprofilepage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.cafetab.CafePageActivity
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.help.HelpPageActivity
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.popup.appguide.DialogAppGuide
import com.syrotra.android.ui.settingspage.SettingsPageActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.splash.SplashActivity.User
import com.syrotra.android.ui.user.myphotopage.MyPhotoPageActivity
import com.syrotra.android.ui.user.myprofilepage.presenter.IMyProfilePagePresenter
import com.syrotra.android.ui.user.myprofilepage.presenter.MyProfilePagePresenter
import com.syrotra.android.ui.user.myprofilepage.interactor.MyProfilePageInteractor
import com.syrotra.android.ui.user.myprofilepage.view.IMyProfilePageView
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.Constants
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.getDateNow
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog
import kotlinx.android.synthetic.main.activity_my_profile_page.*

import java.text.SimpleDateFormat
import java.util.Calendar

class MyProfilePageActivity : BaseActivity<IMyProfilePagePresenter>(), IMyProfilePageView {

    /**
     * Set to 1 whenever shareApp launches the link chooser.
     */
    private var mStatusShare: Int = 0
    /**
     * Both Facebook fields stay null until onCreate creates them.
     */
    var shareDialog: ShareDialog? = null
    var callbackManager: CallbackManager? = null

    /**
     * Builds the presenter with this activity as its view and also passes the activity twice to
     * the interactor.
     */
    override fun getPresenter(): IMyProfilePagePresenter {
        return MyProfilePagePresenter(this, MyProfilePageInteractor(this, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_page)
        // Must run after setContentView, because the synthetic view references need the inflated
        // layout.
        listener()

        // The callback manager must exist before registerCallback so that the share result reaches
        // the listener below.
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)
        shareDialog?.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result>{
            override fun onCancel() {}

            override fun onError(error: FacebookException?) {
                Toast.makeText(this@MyProfilePageActivity, "Share is Error!", Toast.LENGTH_SHORT).show()
            }

            // Only a successful share can award a point, and that award is capped per day.
            override fun onSuccess(result: Sharer.Result?) {
                doAddPoint()
            }
        })
    }

    /**
     * Allows at most three awards per stored day. If the stored date is today and the stored count
     * is 2, the new count is 3, which is saved and sent. If the stored count is 3, the new count
     * is 4, so the limit toast shows and nothing is saved. On a new day the date is stored, the
     * count resets to 1, and the award is sent. The count is saved before the presenter call, so
     * it advances whatever that call's outcome.
     */
    fun doAddPoint() {
        val dateNow = getDateNow()
        if (dateNow == SaveUser(this).datePoint) {
            val countAddPointPerDay = SaveUser(this).isPoint + 1
            if (countAddPointPerDay <= 3) {
                SaveUser(this).saveIsPoint(countAddPointPerDay)
                getMPresenter()?.doAddPoint()
            } else {
                Toast.makeText(this, getString(R.string.string_add_point_limit), Toast.LENGTH_SHORT).show()
            }
        } else {
            SaveUser(this).saveDate(dateNow)
            SaveUser(this).saveIsPoint(1)
            getMPresenter()?.doAddPoint()
        }
    }

    private fun listener() {
        // The header, the profile row and the edit icon all open DetailItemActivity with the same
        // user_id extra.
        cl_setting.setOnClickListener {
            startActivityWithSetting(SettingsPageActivity::class.java) {}
        }
        cl_profile_header.setOnClickListener {
            val intent = Intent(this, DetailItemActivity::class.java)
            intent.putExtra("user_id", User.id)
            startActivity(intent)
        }
        cl_my_profile.setOnClickListener {
            val intent = Intent(this, DetailItemActivity::class.java)
            intent.putExtra("user_id", User.id)
            startActivity(intent)
        }
        iv_edit_profile.setOnClickListener {
            val intent = Intent(this, DetailItemActivity::class.java)
            intent.putExtra("user_id", User.id)
            startActivity(intent)
        }
        cl_how_to_use.setOnClickListener {
            DialogAppGuide(this).show()
        }
        cl_coffee_shop.setOnClickListener {
            startActivityWithSetting(CafePageActivity::class.java) {}
        }
        iv_update_avatar.setOnClickListener {
            startActivityWithSetting(MyPhotoPageActivity::class.java) {}
        }
        btn_upgrade_vip.setOnClickListener {
            // Each tap creates a new PaymentDialog and shows it under the tag "PaymentDialog".
            val mPaymentDialog = PaymentDialog()
            mPaymentDialog.show(
                supportFragmentManager.beginTransaction(),
                "PaymentDialog"
            )
        }
        cl_faq.setOnClickListener {
            startActivityWithSetting(HelpPageActivity::class.java) {}
        }
        cl_invite_friend.setOnClickListener { shareApp() }
        iv_close.setOnClickListener { finish() }
    }

    /**
     * Shares the link as plain text through the system chooser with request code 1. An empty
     * share_link shows an error toast instead.
     */
    fun shareApp() {
        if (User.share_link != "") {
            mStatusShare = 1
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND

            sharingIntent.putExtra(Intent.EXTRA_TEXT, User.share_link)
            sharingIntent.type = "text/plain"

            // Launch sharing chooser for the link
            startActivityForResult(
                Intent.createChooser(sharingIntent, null),
                1
            )
        } else {
            Toast.makeText(this, getString(R.string.string_link_share_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Bumps the cached point total by one so the local value tracks the award without reloading
     * the user.
     */
    override fun isAddPoint() {
        User.point = User.point + 1
        AlertDialogUtils().showAlert(this, getString(R.string.string_hava_point))
    }

    /**
     * Shows the same limit toast that doAddPoint uses for its local limit.
     */
    override fun isAddPointLimit() {
        Toast.makeText(this, getString(R.string.string_add_point_limit), Toast.LENGTH_SHORT).show()
    }

    override fun moveNextScreen() {}

    override fun onLoadData(model: UserModel) {}

    /**
     * Derives age from calendar years alone, after parsing the input with
     * Constants.FORMAT_DATE_APP. A birth year 30 below the current year gives 30 whether or not
     * the birthday has passed yet. Parse failures are caught and printed.
     */
    private fun showAge( date: String) { // date format dd-MM-yyyy
        try{
            val today = Calendar.getInstance()
            val sdfYear = SimpleDateFormat("yyyy")
            val sdfYear2 = SimpleDateFormat(Constants.FORMAT_DATE_APP)
            val sdfYear3 = SimpleDateFormat("dd MMM yyyy")
            val today_year = sdfYear.format(today.time)
            val year = sdfYear.format(sdfYear2.parse(date))
            val age = (today_year.toInt() - year.toInt())
        }catch ( e : Exception){
            e.printStackTrace()

        }

    }

    /**
     * Always hides the progress indicator first. The toast appears only when isShowing is true and
     * falls back to a generic message when msg is null.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing)
            Toast.makeText(this, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()
        // An empty or blank token clears the task and starts the splash screen. The rest of
        // onStart, including loadUser, still runs.
        if (User.token.isEmpty() || User.token.isBlank()) {
            finishAffinity()
            startActivity(SplashActivity::class.java)
        }
        App().activityResumed()
        loadUser()
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Reloading here as well as in onStart redraws the profile after returning from the edit,
        // photo or payment screens.
        loadUser()
        App().activityResumed()
    }

    @Override
    override fun onPause() {
        super.onPause()
        App().activityPaused()
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        App().activityPaused()
    }

    /**
     * Updates only the widgets whose source fields hold values, so a blank name or an incomplete
     * address leaves the previous text in place.
     */
    private fun loadUser() {
        handleRemoveWarningInCompleteProfileAlert()

        // The remote avatar loads with a circle crop and a dark overlay only when uAvatar is
        // non-blank and avatar is non-empty. Every other combination shows the transparent
        // background, the gray icon and the bordered placeholder.
        if (!User.uAvatar.isBlank()) {
            if (User.avatar.isNotEmpty()) {
                rl_update_avatar.setBackgroundResource(R.drawable.background_circle_transparent_black)
                iv_update_avatar.setImageResource(R.drawable.ic_add_photo_white)
                Glide
                    .with(this)
                    .load(User.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_avatar)
            }
            else {
                rl_update_avatar.setBackgroundResource(R.color.trans)
                iv_update_avatar.setImageResource(R.drawable.ic_add_photo_gray)
                Glide
                    .with(this)
                    .load(R.drawable.background_circle_border_white)
                    .into(iv_avatar)
            }
        }
        else {
            rl_update_avatar.setBackgroundResource(R.color.trans)
            iv_update_avatar.setImageResource(R.drawable.ic_add_photo_gray)
            Glide
                .with(this)
                .load(R.drawable.background_circle_border_white)
                .into(iv_avatar)
        }

        if (!User.uName.isNullOrBlank())
            tv_user_name.text = User.uName

        if (User.uBirthday.isNotEmpty() && !User.uBirthday.isBlank())
            showAge( User.uBirthday)

        val country = User.country
        val city = User.city
        // The address is written as "country, city" only when both parts are non-empty.
        if (country.isNotEmpty() && city.isNotEmpty())
            tv_user_address.text = "$country, $city"

        // Zero or negative remaining days show the upgrade style. With 5 days left, the king badge
        // appears and the button text becomes the format string filled with 5 and rendered as
        // HTML.
        if(User != null && User.payment_remain_days <= 0) {
            iv_was_king.visibility = View.GONE
            btn_upgrade_vip.setTextColor(ResourcesCompat.getColor(resources, R.color.colorWhite, null))
            btn_upgrade_vip.text = getString(R.string.string_upgrade_vip)
            btn_upgrade_vip.isAllCaps = false
            btn_upgrade_vip.typeface = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold)
            btn_upgrade_vip.setBackgroundResource(R.drawable.button_bull_shot)
        }
        else {
            iv_was_king.visibility = View.VISIBLE
            btn_upgrade_vip.setTextColor(ResourcesCompat.getColor(resources, R.color.colorBlack, null))
            btn_upgrade_vip.text = HtmlCompat.fromHtml(String.format(getString(R.string.string_vip_bought_x_days),
                User.payment_remain_days), HtmlCompat.FROM_HTML_MODE_COMPACT)
            btn_upgrade_vip.isAllCaps = false
            btn_upgrade_vip.typeface = ResourcesCompat.getFont(this, R.font.montserrat_regular)
            btn_upgrade_vip.setBackgroundResource(R.drawable.button_main_transparent_conner)
        }
    }

    /**
     * The incomplete-profile warning is visible exactly when isCompleteProfile returns false.
     */
    private fun handleRemoveWarningInCompleteProfileAlert() {
        if (isCompleteProfile()) tv_incomplete_profile.visibility = View.GONE
        else tv_incomplete_profile.visibility = View.VISIBLE
    }

    /**
     * Returns false as soon as any listed field is empty; uName and email are also treated as
     * missing when null.
     */
    private fun isCompleteProfile(): Boolean {
        if (User.run { uName.isNullOrEmpty()
                    || uBirthday.isEmpty()
                    || country.isEmpty()
                    || city.isEmpty()
                    || city.isEmpty()
                    || uReligion.isEmpty()
                    || uEducation.isEmpty()
                    || uOccupation.isEmpty()
                    || phone.isEmpty()
                    || email.isNullOrEmpty()
                    || uAbout.isEmpty()
                    || uLooking.isEmpty()}) return false
        return true
    }
}
