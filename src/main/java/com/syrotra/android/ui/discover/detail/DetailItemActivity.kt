/*
 * Shows one user's full profile and handles the actions taken on it. The profile arrives either as
 * a JSON DiscoverData in the "data" extra or is fetched by the presenter from a "user_id" extra,
 * and both paths end in loadData, which fills every view and wires the like, dislike and fun-facts
 * actions. loadData stores the profile in discover and its id, name and image in mId, mName and
 * mImage; the report dialog, the chat intents and the EventBus events read these later. Presenter
 * results come back through the IDetailItemView callbacks: profile loaded, like result, not enough
 * points, point added and errors. A successful Facebook share can add points, and SaveUser caps
 * that at three per day.
 */
package com.syrotra.android.ui.discover.detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager

import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.MessageEvent
import com.syrotra.android.ui.base.MessageEventType
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.card.ImageSlideAdapter
import com.syrotra.android.ui.card.ImageSlideDialog
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.chatspage.directmsgpopup.DialogDirectMessage
import com.syrotra.android.ui.discover.detail.interactor.DetailItemInteractor
import com.syrotra.android.ui.discover.detail.presenter.DetailItemPresenter
import com.syrotra.android.ui.discover.detail.presenter.IDetailItemPresenter
import com.syrotra.android.ui.discover.detail.view.IDetailItemView
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.reportpopup.DialogReport
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.editprofilepage.EditProfilePageActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.ClickableViewPager
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.disableClick
import com.syrotra.android.utils.extension.getAge
import com.syrotra.android.utils.extension.getDateNow
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.extension.showDialog
import com.syrotra.android.utils.extension.arguments
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.room.entity.DiscoverData
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

import kotlinx.android.synthetic.main.fragment_discover_item_detail.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * The view side of the presenter pair; the presenter built in getPresenter calls back into the
 * IDetailItemView overrides below.
 */
class DetailItemActivity : BaseActivity<IDetailItemPresenter>(), IDetailItemView {

    /**
     * Created in onCreate and handed to the share dialog's callback registration; null before
     * that.
     */
    var callbackManager: CallbackManager? = null
    var shareDialog: ShareDialog? = null
    /**
     * The profile on screen. It is replaced by each load (intent JSON or getProfileSuccess) and
     * changed in place by like actions before being serialized into chat intents or posted on
     * EventBus.
     */
    var discover: DiscoverData? = null

    /**
     * Stays 0 until the user_id extra or loadData sets it; its string form is compared with
     * SplashActivity.User.id to choose own-profile mode.
     */
    private var mId: Int = 0
    private var mName: String? = null
    private var mImage: String? = null

    /**
     * Set to 1 when the share chooser opens.
     */
    private var mStatusShare = 0

    /**
     * Local copy of the interest catalogue, used by loadInterests to turn interest keys into
     * display labels; if the metadata list is empty, it stays empty and no tags can match.
     */
    private val interests = ArrayList<InterestModel>()

    /**
     * Built on the first "view more" click and reused for later clicks.
     */
    private val dialogQuestion by lazy {
        DialogQuestionAnswer(this)
    }

    override fun getPresenter(): IDetailItemPresenter {
        // A new presenter with its interactor; this activity serves as both of the interactor's
        // arguments.
        return DetailItemPresenter(this, DetailItemInteractor(this, this))
    }

    /**
     * Refreshes only when the screen shows the signed-in user, so changes saved in the
     * edit-profile screen appear on return.
     */
    override fun onResume() {
        super.onResume()
        // Called from the main thread, so runOnUiThread runs the block at once.
        this.runOnUiThread {
            // For an own profile opened by user_id, this fetches a second time, after the one in
            // onCreate.
            if (mId.toString() == SplashActivity.User.id) {
                mPresenter?.getProfile(mId.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_discover_item_detail)
        // The cached catalogue is replaced only when metadata has entries, so an empty metadata
        // list leaves the previous contents.
        if (SplashActivity.Metadata.interests.isNotEmpty()) {
            interests.clear()
            interests.addAll(SplashActivity.Metadata.interests)
        }
        val data = intent.getStringExtra("data")
        val user_id = intent.getStringExtra("user_id")
        // The "data" extra wins when both are present; with neither, nothing is loaded and the
        // views keep their layout defaults.
        when {
            data != null -> {
                // Jackson infers DiscoverData from the target type and throws if the JSON doesn't
                // parse.
                discover = jacksonObjectMapper().readValue(data)
                discover?.let {
                    loadData(it)
                }
            }
            user_id != null -> {
                // toInt throws NumberFormatException for a non-numeric id. The progress dialog
                // shown next is hidden by getProfileSuccess or showError.
                mId = user_id.toInt()
                showProgress(true)
                mPresenter?.getProfile(user_id)
            }
        }
        listener()

        // Must exist before the share dialog registers its callback, because the registration
        // takes it as an argument.
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this).apply {
            this.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result>{
                // Only a completed share leads to doAddPoint; a cancel does nothing.
                override fun onSuccess(p0: Sharer.Result?) {
                    doAddPoint()
                }

                override fun onCancel() {

                }

                override fun onError(p0: FacebookException?) {
                    Toast.makeText(
                        this@DetailItemActivity,
                        "Share is Error!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
        tv_report.setOnClickListener {
            // The report dialog takes the current mId, and an empty name when none has loaded yet.
            DialogReport(this, mId, mName ?: "", null).show()
        }
    }

    /**
     * Keeps a per-day share counter in SaveUser. On the same stored date, a count of 2 is saved as
     * 3 and the presenter is asked for a point; at 3 it only shows a toast. On a new date the date
     * is saved and the count reset to 1 before asking. The local count goes up before the server
     * answers, so a failed request still uses up one of the three.
     */
    fun doAddPoint(){
        //Save point
        val currentDate = getDateNow()
        val date_point = SaveUser(this).getDatePoint()
        // getDateNow and the stored date are compared as plain values, so both must use the same
        // format for the daily reset to work.
        if (currentDate == date_point) {
            val is_point = SaveUser(this).getIsPoint()
            if (is_point < 3) {
                SaveUser(this).saveIsPoint(is_point + 1)
                //Add point
                mPresenter?.doAddPoint()
            }else{
                Toast.makeText(
                    this,
                    getString(R.string.string_add_point_limit),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            SaveUser(this).saveDate(currentDate)
            SaveUser(this).saveIsPoint(1)
            //Add point
            mPresenter?.doAddPoint()
        }
    }

    /**
     * The server granted the point, so the cached balance is raised by one to match without
     * reloading.
     */
    override fun isAddPoint() {
        SplashActivity.User.point += 1
        AlertDialogUtils().showAlert(
            this,
            getString(R.string.string_can_point)
        )
    }

    /**
     * The server-side counterpart of the local limit toast in doAddPoint.
     */
    override fun isAddPointLimit() {
        Toast.makeText(
            this,
            getString(R.string.string_add_point_limit),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun listener() {
        btn_back.setOnClickListener {
            onBackPressed()
        }
        btn_edit_profile.setOnClickListener {
            startActivity(EditProfilePageActivity::class.java)

        }
    }

    /**
     * Sends the cached share link through the system chooser with request code 1; an empty link
     * shows an error toast instead.
     */
    fun shareApp() {
        if (SplashActivity.User.share_link != "") {
            mStatusShare = 1
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, SplashActivity.User.share_link)
                type = "text/plain"
            }
            startActivityForResult(Intent.createChooser(shareIntent, null), 1)
        } else {
            Toast.makeText(
                this,
                getString(R.string.string_link_share_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun showProgress(isShowing: Boolean) {
        AlertDialogUtils().showLoadingDialog(this, isShowing)
    }

    /**
     * Always closes the progress dialog; the toast appears only when isShowing is true, and falls
     * back to a generic message for a null or empty msg.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing) Toast.makeText(
            this,
            if (msg.isNullOrEmpty()) getString(R.string.string_error_something_went_wrong)
            else msg,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Turns UserModel into DiscoverData by writing it to JSON and reading that back, so fields
     * carry over by matching JSON property names. It then runs the same loadData path as the
     * intent extra.
     */
    override fun getProfileSuccess(user: UserModel) {
        showProgress(false)
        discover = jacksonObjectMapper().let {
            it.readValue(it.writeValueAsString(user))
        }
        discover?.let {
            loadData(it)
        }
    }

    /**
     * The alert's action opens the payment dialog, so the user can buy points and try again.
     */
    override fun notEnoughPoint(msg: String?) {
        showProgress(false)
        AlertDialogUtils().showAlert(this, msg) { gotoPayment() }
    }

    /**
     * Shown as a DialogFragment through a fresh transaction, with the tag "PaymentDialog".
     */
    private fun gotoPayment() {
        val paymentDialogFragment = PaymentDialog()
        val ft = supportFragmentManager.beginTransaction()
        paymentDialogFragment.show(ft, "PaymentDialog")
    }

    /**
     * remainLike replaces the cached point balance rather than being subtracted from it, and
     * discover is marked liked before any chat intent serializes it.
     */
    override fun isLikeSuccess(isMatching: Boolean, remainLike: Int) {
        showProgress(false)
        SplashActivity.User.point = remainLike
        discover?.isLiked = true

        // On a match the chat opens with the ids set by loadData and the updated profile JSON;
        // this screen stays open underneath.
        if (isMatching) {
            val intent = Intent(this, ChatsActivity::class.java).apply {
                putExtra("toId", mId.toString())
                putExtra("receiverName", mName)
                putExtra("receiverImg", mImage)
                putExtra(
                    "data",
                    jacksonObjectMapper().writeValueAsString(discover)
                )
            }
            startActivity(intent)
        }
    }

    /**
     * Fills the whole screen from one profile. The identity fields are set first because later
     * listeners and the report, like and chat actions read mId, mName and mImage.
     */
    private fun loadData(model: DiscoverData) {
        val id = model.id
        val name = model.name

        mId = id
        mName = name
        mImage = model.image

        // The image list is built by Utils from the image field; its size controls the pager, the
        // dots and the modulo indexing below.
        val mListImage = Utils().getListImage(mImage)

        //Get ID:
        val currentUserId = SplashActivity.User.id
        // Own profile: edit is shown, the action row is removed, and report is made INVISIBLE, so
        // it keeps its space in the layout.
        if (currentUserId == mId.toString()){
            btn_edit_profile.visibility = View.VISIBLE
            layout_third.visibility = View.GONE
            tv_report.visibility = View.INVISIBLE
        }else{
            btn_edit_profile.visibility = View.GONE
            tv_report.visibility = View.VISIBLE
            layout_third.visibility = View.VISIBLE

            // The "likes you" banner appears only when the other user liked first and the viewer
            // has not liked back. Gender 0 picks the "she" string; any other value, including
            // null, picks the "he" string.
            if (!model.isLiked && model.isLikedYou) {
                ll_message.show()
                tvItemFriendInfo.typeface =
                    ResourcesCompat.getFont(this, R.font.montserrat_bold)
                val content = when (model.gender?.toInt()) {
                    0 -> getString(R.string.string_she_like_you)
                    else -> getString(R.string.string_he_like_you)
                }
                tvItemFriendInfo.text = content
            } else {
                tvItemFriendInfo.hide()
            }

            // A non-empty message replaces the banner text and shows the view again, even if the
            // line above hid it.
            if (!model.message.isNullOrEmpty()) {
                tvItemFriendInfo.show()
                tvItemFriendInfo.text = model.message
            }
        }

        // image dots
        if (mListImage.size > 0) {
            // The pager is set up only when there is at least one image; with none, the old
            // adapter and dots stay as they were.
            viewpager_image_discover?.adapter = ImageSlideAdapter(this, mListImage)
            viewpager_image_discover.setOnViewPagerClickListener(object :
                ClickableViewPager.OnClickListener {
                override fun onViewPagerClick(pager: ViewPager?) {
                    supportFragmentManager.showDialog(ImageSlideDialog().arguments {
                        putStringArrayList(ImageSlideDialog.KEY_URLS, mListImage)
                        // The modulo keeps the index inside the list; for example, page 5 with 3
                        // images opens the slide dialog at index 2.
                        putInt(ImageSlideDialog.CURRENT_POSITION, viewpager_image_discover.currentItem % mListImage.size)
                    })
                }
            })
            viewpager_image_discover?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Selects the dot by the same modulo, so pages past the list size still map to
                    // a dot.
                    tab_dot.getTabAt(position % mListImage.size)?.select()
                }

                override fun onPageScrollStateChanged(position: Int) {}
            })

            // Dots are cleared first and added one per image only for two or more images, so a
            // single image shows no dots; disableClick stops taps on the dots from changing the
            // page.
            tab_dot.removeAllTabs()
            if (mListImage.size > 1) {
                mListImage.forEach {
                    tab_dot.addTab(tab_dot.newTab())
                }
                tab_dot.disableClick()
            }
        }

        // birthday
        var birthday = model.birthday
        if (!birthday.isNullOrEmpty()) {
            // Dates may use "-" or "/". With three parts they are read as day, month and year and
            // rewritten with zero padding; for example, "5/3/1990" becomes "05-03-1990" and gives
            // Pisces. A non-numeric part throws, and any other number of parts passes the raw
            // string to getAge.
            val dateParts = birthday.split("-", "/")
            val day: Int
            val month: Int
            if (dateParts.size == 3) {
                day = dateParts[0].toInt()
                month = dateParts[1].toInt()
                birthday = String.format("%02d-%02d-%04d", day, month, dateParts[2].toInt())
                getZodiacSign(day, month)
            }
            val age = birthday.getAge()
            // A zero or negative age leaves whatever text the age view already had.
            if (age > 0) tvDiscoverAge.text = age.toString()
        }
        tvDiscoverVerified.visibility = if (model.confirm_flag) View.VISIBLE else View.INVISIBLE

        // Location joins country and city as "country, city" when both exist; otherwise it uses
        // whichever one is present. For example, country "A" and no city gives "A".
        val country = model.country.orEmpty().let { if (it.isEmpty()) "" else it }
        val city = model.city

        val location = if (!city.isNullOrEmpty()) {
            if (country.isNotEmpty()) "$country, $city"
            else city
        } else country

        if (location.isNotEmpty()) {
            tvLocation.show()
            tvLocation.text = location
        } else tvLocation.hide()
        tvDiscoverName.text = model.name

        // height
        val height = model.height
        if (!height.isNullOrEmpty()) {
            tvlHeight.visibility = View.VISIBLE
            // The height string is shown as given, with "cm" appended and no number check.
            tvlHeight.text = height + "cm"
        } else {
            tvlHeight.visibility = View.GONE
        }

        // religion
        val religion = model.religion
        if (!religion.isNullOrBlank()) {
            tvlReligion.visibility = View.VISIBLE
            // Only the six listed values map to localized labels; any other non-blank value leaves
            // the row visible with empty text.
            tvlReligion.text = when (religion) {
                "Hindu" -> {
                    getString(R.string.string_religion_Hindu)
                }
                "Buddhist" -> {
                    getString(R.string.string_religion_Buddhist)
                }
                "Spiritual" -> {
                    getString(R.string.string_religion_Spiritualbutnotreligious)
                }
                "Muslim" -> {
                    getString(R.string.string_religion_Muslim)
                }
                "Christian" -> {
                    getString(R.string.string_religion_Christian)
                }
                "None" -> {
                    getString(R.string.string_religion_Neitherreligiousnorspiritual)
                }
                else -> {
                    ""
                }
            }
        } else {
            tvlReligion.visibility = View.GONE
        }
        //Education
        val education = model.education
        if (!education.isNullOrEmpty()) {
            tvlSchool.visibility = View.VISIBLE
            tvlSchool.text = education.toString()
        } else {
            tvlSchool.visibility = View.GONE
        }
        //Country
        val ethnicity = model.country
        // This row shows the same country field that feeds the location line above.
        if (!ethnicity.isNullOrEmpty()) {
            tvlEthnicity.visibility = View.VISIBLE
            tvlEthnicity.text = ethnicity
        } else {
            tvlEthnicity.visibility = View.GONE
        }
        //Sumary
        if (!model.sumary.isNullOrEmpty()) {
            ll_about.visibility = View.VISIBLE
            txt_introduce1.text = model.sumary
        } else {
            ll_about.visibility = View.GONE
        }

        // Waits for layout so lineCount is known. The listener removes itself first, so it runs
        // once for each loadData call; more than four lines shows the toggle and trims the text to
        // four.
        txt_introduce1.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                txt_introduce1.viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (txt_introduce1.lineCount > 4) {
                    // Show the toggle and display only the first 4 lines of text
                    txt_toggleContent.visibility = View.VISIBLE
                    txt_introduce1.maxLines = 4
                } else {
                    txt_toggleContent.visibility = View.GONE
                }

            }
        })

        btn_discover_dislike.setOnClickListener {
            // The dislike itself is left to subscribers of DETAIL_DISCOVER_DISLIKE_ACTION, which
            // receive the current profile; this screen only posts and closes.
            EventBus.getDefault().post(
                discover?.let {
                    MessageEvent(
                        MessageEventType.DETAIL_DISCOVER_DISLIKE_ACTION,
                        it
                    )
                }
            )
            finish()
        }

        //Looking for
        val information = model.information
        if (!information.isNullOrBlank()) {
            ll_looking_for.visibility = View.VISIBLE
            txt_introduce2.text = information
        } else {
            ll_looking_for.visibility = View.GONE
        }

        //Handle Heart Icon
        val isDirected = model.isDirected
        val isDirected_ = model.isDirected_
        val isLiked = model.isLiked
        val isLiked_ = if (model.isLiked_ == 0) false else true
        // The first pass sets the heart from the like flags; isLiked_ is an Int where any non-zero
        // value counts as liked.
        if (isLiked_ || isLiked) setLikedButton() else setUnlikeButton()
        val profileId = model.id.toString()
        if (profileId.isEmpty()) {
            btn_discover_like.isClickable = false
            setUnlikeButton()
        } else {
            // This second pass runs after the first, so the directed flags decide the final heart
            // state. setLikedButton also disables the button, so its click listener cannot fire.
            if (isDirected || isDirected_ != 0) setLikedButton()
            else setUnlikeButton()
            //Like
            btn_discover_like.setOnClickListener {
                // Uses discover, not model, so the latest in-place changes go to the message
                // dialog.
                discover?.let { triggerChatAction(it) }
            }
        }
        // The flag is local to this loadData call and is captured by the listener; each tap
        // switches between 4 and 10 visible lines and updates the label text to match.
        var isTextViewClicked = false
        txt_toggleContent.setOnClickListener {

            if (isTextViewClicked) {
                // If already expanded, collapse to 4 lines
                txt_introduce1.maxLines = 4
                txt_toggleContent.text = "Show more"
                isTextViewClicked = false
            } else {
                // If collapsed, expand to up to 10 lines
                txt_introduce1.maxLines = 10
                txt_toggleContent.text = "Show less"
                isTextViewClicked = true
            }
        }
        //Type face
        tag_interests.tagTypeface = ResourcesCompat.getFont(this, R.font.montserrat_regular)

        //Interest
        val interests = model._interests
        // _interests holds a JSON array of interest keys; a null value leaves the section as the
        // layout defines it.
        if (interests != null) {
            loadInterests(interests)
        }

        val listQuestion = model.getListQuestion()
        if(listQuestion.isNullOrEmpty()){
            ll_fun_facts.hide()
        }
        else{
            ll_fun_facts.show()
            val adapter = QuestionAnswerAdapter(this)
            rvFunFacts.adapter = adapter

            // Only the first three questions are shown inline. "View more" appears only when there
            // are more than three, and the dialog gets the full list.
            adapter.setData(model.getListQuestion(3))
            if(listQuestion.size > 3){
                tvViewMoreFunFacts.show()
            }
            else{
                tvViewMoreFunFacts.hide()
            }
            tvViewMoreFunFacts.setOnClickListener {
                dialogQuestion.show(listQuestion)
            }
        }
    }

    /**
     * Hides the section first, then shows it for any non-empty JSON array, even if no keys match.
     * Invalid JSON throws JSONException. Each array element is compared with every catalogue key;
     * keys not in the catalogue are skipped, and duplicate catalogue keys add the label twice.
     */
    private fun loadInterests(interestsStr: String) {
        ll_interest.visibility = View.GONE
        if (interestsStr.isNotEmpty()) {
            val interests = JSONArray(interestsStr)
            if (interests.length() > 0) {
                ll_interest.visibility = View.VISIBLE
                tag_interests.removeAllTags()
                val colorList: ArrayList<IntArray> = ArrayList()
                val mTagList: ArrayList<String> = ArrayList()
                for (i in 0 until interests.length()) {
                    for (interest in this.interests) {
                        if (interest.key == interests.get(i)) {
                            mTagList.add(interest.value)
                            // One color array per tag keeps colorList the same length and order as
                            // mTagList.
                            colorList.add(getInterestColor())
                        }
                    }
                }
                tag_interests.setTags(mTagList, colorList)
            }
        }
    }

    /**
     * Uses the same tag color in three positions and the tag view's text color in the third.
     */
    private fun getInterestColor(): IntArray {
        val COLOR_TAG = Color.parseColor("#807a604e")
        val COLOR_TEXT = tag_interests.tagTextColor
        return intArrayOf(COLOR_TAG, COLOR_TAG, COLOR_TEXT, COLOR_TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds a 1-based "n | total" label; for example, position 4 of 3 images gives "2 | 3". A
     * listSize of 0 would divide by zero.
     */
    private fun setSlidePosition(selectedItemPosition: Int, listSize: Int): String {
        return "${selectedItemPosition % listSize + 1} | $listSize"
    }

    /**
     * Liked style: disabled, with the icon and background colors swapped from setUnlikeButton.
     */
    override fun setLikedButton() {
        btn_discover_like.isEnabled = false
        btn_discover_like.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
        btn_discover_like.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorHeartLike)
    }

    fun setUnlikeButton() {
        btn_discover_like.isEnabled = true
        btn_discover_like.setColorFilter(ContextCompat.getColor(this, R.color.colorHeartLike))
        btn_discover_like.backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorWhite)
    }

    /**
     * Opens the direct-message dialog, whose callback passes whether the two users are now
     * connected. The callback marks the profile directed and liked, opens the chat only when
     * connected, posts the like event for other screens and closes. Before closing, the button is
     * set back to its enabled style.
     */
    private fun triggerChatAction(discoverItem: DiscoverData) {
        DialogDirectMessage(this, discoverItem) {
            runOnUiThread {
                this.setUnlikeButton()
                discover?.isDirected = true
                discover?.isLiked = true
                discover?.isConnected = it

                if (it) {
                    discover?.let { item -> ChatsActivity.gotoChat(this, item) }
                }

                EventBus.getDefault().post(
                    discover?.let {
                        MessageEvent(
                            MessageEventType.DETAIL_DISCOVER_LIKE_ACTION,
                            it
                        )
                    }
                )
                finish()
            }
        }.show()
    }

    private fun getZodiacSign(day: Int, month: Int) {
        // Clears the text first, so the else branch leaves no sign text.
        zodiac_sign.text = ""
        // Days before the cutoff get the earlier sign. Cutoffs: Jan 20, Feb 19, Mar 21, Apr 20,
        // May 21, Jun 21, Jul 23, Aug 23, Sep 23, Oct 23, Nov 22 and Dec 22. For example, March 20
        // is Pisces and March 21 is Aries. Days are not checked against month length.
        when (month) {
            12 -> {
                if (day < 22) {
                    zodiac_sign.text = "Sagittarius"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_sagittarius_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Capricorn"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_capricorn_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            1 -> {
                if (day < 20) {
                    zodiac_sign.text = "Capricorn"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_capricorn_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Aquarius"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_aquarius_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            2 -> {
                if (day < 19) {
                    zodiac_sign.text = "Aquarius"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_aquarius_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Pisces"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_pisces_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            3 -> {
                if (day < 21) {
                    zodiac_sign.text = "Pisces"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_pisces_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Aries"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_aries_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            4 -> {
                if (day < 20) {
                    zodiac_sign.text = "Aries"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_aries_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Taurus"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_taurus_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            5 -> {
                if (day < 21) {
                    zodiac_sign.text = "Taurus"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_taurus_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Gemini"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_gemini_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            6 -> {
                if (day < 21) {
                    zodiac_sign.text = "Gemini"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_gemini_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Cancer"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_cancer_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            7 -> {
                if (day < 23) {
                    zodiac_sign.text = "Cancer"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_cancer_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Leo"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_leo_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            8 -> {
                if (day < 23) {
                    zodiac_sign.text = "Leo"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_leo_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Virgo"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_virgo_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            9 -> {
                if (day < 23) {
                    zodiac_sign.text = "Virgo"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_virgo_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Libra"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_libra_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            10 -> {
                if (day < 23) {
                    zodiac_sign.text = "Libra"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_libra_sign,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Scorpio"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_scorpio,
                        0,
                        0,
                        0
                    )
                }
            }
            11 -> {
                if (day < 22) {
                    zodiac_sign.text = "Scorpio"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_scorpio,
                        0,
                        0,
                        0
                    )
                } else {
                    zodiac_sign.text = "Sagittarius"
                    zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_zodiac_sagittarius_sign,
                        0,
                        0,
                        0
                    )
                }
            }
            else -> {
                // A month outside 1 to 12 removes the icon; together with the cleared text, no
                // sign is shown.
                zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    override fun moveNextScreen() {

    }
}
