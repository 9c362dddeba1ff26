/*
 * Lets the signed-in user edit their profile and manage a six-slot photo grid. On every start the
 * form is filled from the shared SplashActivity.User state. Saving checks the fields, builds a
 * UserModel and passes it to the presenter. Tapping a grid slot either picks, compresses and
 * uploads an image, or asks for confirmation and deletes it. The presenter answers through
 * isUpload, isDelete or the error callbacks, which update the slot lists, rewrite
 * SplashActivity.User.uAvatar as JSON and close the loading dialog that each request opened.
 * currentId, mPosition and currentPath carry the tapped slot from onClick into those callbacks.
 */
package com.syrotra.android.ui.user.editprofilepage

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.PhotoInfo
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.discover.detail.QuestionAnswerAdapter
import com.syrotra.android.ui.popup.PickImageDialog
import com.syrotra.android.ui.quickanswer.UpdateQuickAnswerActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.editlocationpage.EditLocationPageActivity
import com.syrotra.android.ui.user.editprofilepage.interactor.EditProfilePageInteractor
import com.syrotra.android.ui.user.editprofilepage.presenter.EditProfilePagePresenter
import com.syrotra.android.ui.user.editprofilepage.presenter.IEditProfilePagePresenter
import com.syrotra.android.ui.user.editprofilepage.view.IEditProfilePageView
import com.syrotra.android.ui.user.interests.InterestActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.getFilePath
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.extension.startActivityWithExtra
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.syrotra.android.utils.extension.validateEmail
import com.syrotra.android.utils.onItemClickOptionListenner
import com.google.gson.Gson

import id.zelory.compressor.Compressor

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_edit_profile_page.*

import org.json.JSONArray

class EditProfilePageActivity : BaseActivity<IEditProfilePagePresenter>(),
    IEditProfilePageView,
    onItemClickOptionListenner {

    /**
     * Id of the PhotoInfo in the tapped slot. It is the id sent to the presenter and the index
     * used in mListString.
     */
    private var currentId = 0
    /**
     * Set to true after a successful photo upload or delete.
     */
    private var isChanged = false
    /**
     * Grid position of the last tapped slot. isDelete uses it to replace the entry in mList.
     */
    private var mPosition = 0
    /**
     * Backing list for the religion spinner. Its order (0..5) must stay in step with the
     * position-to-value mapping in the save handler and the value-to-position mapping in loadUser.
     */
    private val religion = ArrayList<String>()
    private val interests = ArrayList<InterestModel>()
    private val qualification = ArrayList<String>()

    /**
     * The presenter receives this activity as its view, together with an interactor that is also
     * built with this activity.
     */
    override fun getPresenter(): IEditProfilePagePresenter {
        return EditProfilePagePresenter(this, EditProfilePageInteractor(this, this))
    }

    /**
     * initSpinners must fill the spinner adapters before onStart calls loadUser, which sets their
     * selections. Form values are loaded in onStart rather than here, so they refresh after
     * returning from the interest, location or quick-answer screens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_page)
        listener()
        updateDay()
        initSpinners()
        initListPhoto()
    }
    /**
     * Called after an upload succeeds. The slot's url becomes currentPath, the path of the picked
     * file rather than its compressed copy. mListString is serialized by Gson into a JSON array of
     * six strings, e.g. ["a.jpg","","","","",""], which replaces uAvatar.
     */
    override fun isUpload() {
        isChanged = true
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        mList[currentId].url = currentPath
        mListString[currentId] = currentPath
        val gson = Gson()
        val json = gson.toJson(mListString)
        SplashActivity.User.uAvatar = json
        // Hides the delete action when exactly one photo remains.
        adapter.isShowDelete = !isOnlyOneImageLeft()
        adapter.activeProfilePic()
        adapter.notifyDataSetChanged()
        // Closes the loading dialog opened in onClick.
        supportFragmentManager?.let {
            AlertDialogUtils().showLoadingDialog(it, false)
        }
    }

    /**
     * Counts slots with a non-empty url. Only a count of exactly one returns true, so an empty
     * grid also returns false.
     */
    private fun isOnlyOneImageLeft(): Boolean {
        var numberImage = 0
        for (picture in mList) {
            if (picture.url.isNotEmpty()) {
                numberImage += 1
            }
        }
        if(numberImage == 1) {
            return true
        }
        return false
    }

    /**
     * Called after a delete succeeds. mList at mPosition is replaced by an empty PhotoInfo that
     * keeps currentId, mListString at currentId is emptied, and uAvatar is rewritten the same way
     * as in isUpload.
     */
    override fun isDelete() {
        isChanged = true
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        mList[mPosition] = PhotoInfo(currentId,"")
        mListString[currentId] = ""
        val gson = Gson()
        val json = gson.toJson(mListString)
        SplashActivity.User.uAvatar = json
        adapter.isShowDelete = !isOnlyOneImageLeft()
        adapter.activeProfilePic()
        adapter.notifyDataSetChanged()
        supportFragmentManager?.let {
            AlertDialogUtils().showLoadingDialog(it, false)
        }
    }

    /**
     * Grid tap callback from the adapter. Type 0 starts a pick and upload; any other type starts a
     * confirmed delete. The slot is recorded first so the later presenter callback knows which
     * slot to change.
     */
    override fun onClick(position: Int, type: Int) {
        mPosition = position
        currentId = mList[position].id
        if (type == 0) {
            PickImageDialog(this, currentId) {
                /* Selected image */
                val file = File(getFilePath(this, it).toString())
                // Compressor writes a compressed copy, and only that copy is uploaded.
                val compressedImageFile: File =
                    Compressor(this).compressToFile(file)
                currentPath = file.toString()

                /* Call Api Upload avatar */
                mPresenter?.doUpload(compressedImageFile, currentId)
                // The dialog stays open until isUpload or showError closes it.
                supportFragmentManager?.let {
                    AlertDialogUtils().showLoadingDialog(it, true)
                }
            }.show(supportFragmentManager, "PickReceiptImageDialog")
        } else {
            AlertDialogUtils().showConfirmAlert(
                this, getString(R.string.msg_confirm_delete),
                getString(R.string.string_delete),
                getString(R.string.string_yes),
                getString(R.string.string_no)) {
                // The delete is sent only when the user confirms (it is true).
                if (it) {
                    mPresenter?.doDelete(currentId)
                    supportFragmentManager?.let {
                        AlertDialogUtils().showLoadingDialog(it, true)
                    }
                }
            }
        }
    }

    /**
     * Path of the last picked image. It is set before the upload and read by isUpload.
     */
    private var currentPath = ""
    /**
     * One PhotoInfo per grid slot. The adapter holds this same list instance, so in-place edits
     * followed by notifyDataSetChanged redraw the grid; reassigning mList would detach it from the
     * adapter.
     */
    private var mList = ArrayList<PhotoInfo>()
    var adapter = ViewPagerPhotoAdapter(this, mList)
    /**
     * Slot URLs kept alongside mList. This is the list serialized into uAvatar.
     */
    private var mListString = ArrayList<String>()

    /**
     * Builds exactly six slots. uAvatar is parsed as a JSON array; only its first six entries are
     * kept, and the rest are padded with empty strings. For example, ["a","b"] gives ids 0..5 with
     * urls a, b, "", "", "", "", so each id equals its position.
     */
    private fun initListPhoto() {

        if (!SplashActivity.User.uAvatar.isNullOrEmpty()) {
            var array: JSONArray = JSONArray(SplashActivity.User.uAvatar)
            var i = 0
            while (i < array.length()) {
                if (mListString.size < 6) {
                    mListString.add(array.get(i).toString())
                    mList.add(PhotoInfo(i,array.get(i).toString()))
                }
                i += 1
            }

            if (mListString.size < 6) {
                i = mListString.size

                while (i < 6) {
                    mListString.add("")
                    mList.add(PhotoInfo(i,""))
                    i += 1
                }
            }

            // With one stored photo, the grid starts with delete hidden.
            adapter.isShowDelete = !isOnlyOneImageLeft()
            adapter.notifyDataSetChanged()
        } else {
            //add empty avatar if without avatar
            if (mListString.size < 6) {
                var i: Int = mListString.size

                while (i < 6) {
                    mListString.add("")
                    mList.add(PhotoInfo(i,""))
                    i += 1
                }
            }
        }

        // Three columns, so the six slots show as two rows.
        rv_photos.layoutManager = GridLayoutManager(this, 3)
        rv_photos.setHasFixedSize(true)
        rv_photos.adapter = adapter
        // Called after the adapter is attached and its list is filled.
        adapter.activeProfilePic()
        adapter.setListener(this)

    }

    /**
     * Shows the incomplete-profile warning while any required user field is empty.
     */
    private fun handleRemoveWarningInCompleteProfileAlert() {
        if(isCompleteProfile()) {
            tv_status_profile.visibility = View.GONE
        } else {
            tv_status_profile.visibility = View.VISIBLE
        }
    }

    /**
     * Returns false at the first listed field that is null or empty. Height and interests are not
     * part of the check.
     */
    private fun isCompleteProfile(): Boolean {
        val attributes = arrayOf(
            SplashActivity.User.uName,
            SplashActivity.User.uBirthday,
            SplashActivity.User.country,
            SplashActivity.User.city,
            SplashActivity.User.city,
            SplashActivity.User.uReligion,
            SplashActivity.User.uEducation,
            SplashActivity.User.uOccupation,
            SplashActivity.User.phone,
            SplashActivity.User.email,
            SplashActivity.User.uAbout,
            SplashActivity.User.uLooking
        )
        for (attr in attributes) {
            if (attr.isNullOrEmpty())
                return false
        }
        return true
    }


    /**
     * Reloads the interest catalogue from metadata only when it is non-empty; otherwise the
     * previous list is kept. User.interests is a JSON array of keys, and each key is compared by
     * equality with model.key. Matching values are joined with ", " in the user's order; for
     * example, keys [k2, k1] with k1→Music and k2→Art give "Art, Music". Unmatched keys are
     * skipped, and the field is left untouched when the user has no interests.
     */
    private fun loadInterests() {
        if (SplashActivity.Metadata.interests.size != 0) {
            interests.clear()
            interests.addAll(SplashActivity.Metadata.interests)
        }

        if (!SplashActivity.User.interests.isNullOrEmpty()) {
            val array = JSONArray(SplashActivity.User.interests)
            val sb = StringBuilder()

            for (i in 0 until array.length()) {
                interests.forEach { model ->
                    if (model.key == array.get(i)) {
                        if (sb.isEmpty()) {
                            sb.append(model.value)
                        } else {
                            sb.append(", ")
                            sb.append(model.value)
                        }
                    }
                }
            }
            et_interest.setText(sb.toString())
        }
    }

    /**
     * Fills both spinners. The religion labels are localized, but the value saved is a fixed
     * English word chosen by position.
     */
    private fun initSpinners() {
        religion.add(getString(R.string.string_religion_Christian))
        religion.add(getString(R.string.string_religion_Muslim))
        religion.add(getString(R.string.string_religion_Hindu))
        religion.add(getString(R.string.string_religion_Buddhist))
        religion.add(getString(R.string.string_religion_Spiritualbutnotreligious))
        religion.add(getString(R.string.string_religion_Neitherreligiousnorspiritual))
        val religionAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item, religion
        )
        s_religion.adapter = religionAdapter
        // Opens InterestActivity in edit mode. The result shows on return through onStart and
        // loadUser.
        et_interest.setOnClickListener {
            startActivityWithExtra(this, InterestActivity::class.java) {
                putExtra("isEdit", true) }
        }
        // Qualification options come from a string array. The selected text is sent as-is and
        // found again by text in loadUser.
        qualification.addAll(arrayListOf(*resources.getStringArray(R.array.arr_qualification)))
        val qualificationAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this, android.R.layout.simple_spinner_dropdown_item, qualification
        )
        s_qualification.adapter = qualificationAdapter
    }

    /**
     * Sets up the toolbar (back, Save, title), the location picker and the save action.
     */
    private fun listener() {
        linear_back.visibility = View.VISIBLE
        linear_done.visibility = View.VISIBLE
        tv_done.text = getString(R.string.string_save)
        tv_title.text = getString(R.string.string_my_profile_lowercase)
        linear_back.setOnClickListener { onBackPressed() }
        et_location.setOnClickListener {
            startActivityWithSetting(this, EditLocationPageActivity::class.java) { }
        }
        // Save handler. Name is required; the other optional fields stay null when blank. Phone
        // and email must both pass validation before the update is sent.
        linear_done.setOnClickListener {
            var height: String? = null
            var qualification: String? = null
            var job: String? = null
            var about: String? = null
            var looking: String? = null
            var phone: String? = null
            var email: String? = null
            if (et_name.text.isNullOrEmpty()) {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.string_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val name = et_name.text.toString()

                // Sent as shown, which is dd-MM-yyyy when set through the picker.
                val date = et_date_of_birth.text.toString()

                if (!et_height.text.toString().isNullOrEmpty()) {
                    height = et_height.text.toString()
                }

                // Spinner position to the religion value the server expects
                val religion =
                    when (s_religion.selectedItemId) {
                        // ArrayAdapter item ids equal positions, so position 4 maps to
                        // "Spiritual". Any id outside 0..5 falls back to "None".
                        0L -> "Christian"
                        1L -> "Muslim"
                        2L -> "Hindu"
                        3L -> "Buddhist"
                        4L -> "Spiritual"
                        5L -> "None"
                        else -> "None"
                    }
                // The visible text of the chosen qualification.
                qualification = s_qualification.selectedItem.toString()

                if (!et_current_job.text.isNullOrEmpty()) {
                    job = et_current_job.text.toString()
                }
                if (!et_about_me.text.isNullOrEmpty()) {
                    about = et_about_me.text.toString()
                }
                if (!et_looking_for.text.isNullOrEmpty()) {
                    looking = et_looking_for.text.toString()
                }
                // Stays 0 only if both phone and email pass. Each failure shows its own toast.
                var isError = 0
                if (!et_phone.text.isNullOrEmpty()) {
                    phone = et_phone.text.toString()

                    // matches requires the whole string to fit the pattern. Any non-empty phone
                    // that does not match blocks the save.
                    val regex =
                        Regex("((?:\\+|00)[17](?: |\\-)?|(?:\\+|00)[1-9]\\d{0,2}(?: |\\-)?|(?:\\+|00)1\\-\\d{3}(?: |\\-)?)?(0\\d|\\([0-9]{3}\\)|[1-9]{0,3})(?:((?: |\\-)[0-9]{1,2}){4,5}|((?:[0-9]{1,2}){4,5})|((?: |\\-)[0-9]{3}(?: |\\-)[0-9]{4})|([0-9]{7}))")
                    if (!regex.matches(phone)) {
                        isError = 1
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.string_phone_fomat),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // An empty email stays null. A non-empty email is kept only if validateEmail
                // passes; otherwise it blocks the save.
                if (!et_email.text.isNullOrEmpty()) {
                    if(!et_email.text.toString().validateEmail()) {
                        isError = 1
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.string_email_fomat),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        email = et_email.text.toString()
                    }
                }

                if(isError == 0) {
                    // Positional constructor. Only id, name, email, avatar, token, height,
                    // qualification, job, about, looking, religion, date and phone are filled;
                    // everything else is null. The avatar is the current uAvatar, so it includes
                    // photo changes made on this screen.
                    val user = UserModel(
                        SplashActivity.User.id.toInt(),
                        name,
                        email,
                        SplashActivity.User.uAvatar,
                        null,
                        SplashActivity.User.token,
                        null, null, null, null, null, null, null, null,
                        height,
                        qualification,
                        job,
                        null,
                        about,
                        looking,
                        religion,
                        religion,
                        date,
                        null, null, null,
                        null,
                        null, null, null, null, null,
                        phone,
                        null,
                        null,
                        null, null, null
                    )
                    supportFragmentManager?.let {
                        AlertDialogUtils().showLoadingDialog(it, true)
                    }
                    // The reply arrives at showUpdateDone or showErrorUpdate, and both close the
                    // loading dialog.
                    mPresenter?.update(user, 0)
                }
            }
        }
    }

    /**
     * Stores the server's returned model into the shared user state, then leaves the screen.
     */
    override fun showUpdateDone(model: UserModel) {
        SplashActivity.User.saveUser(model)

        supportFragmentManager?.let {
            AlertDialogUtils().showLoadingDialog(it, false)
        }
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * A null message shows the generic error. Two exact server messages are replaced by the local
     * email or phone format text; any other message is shown as received.
     */
    override fun showErrorUpdate(message: String?) {
        var text = message ?: getString(R.string.string_error)
        if(message != null) {
            when (message) {
                "Trường Email phải là một địa chỉ email hợp lệ." ->
                    text = getString(R.string.string_email_fomat)
                "Định dạng trường phone không hợp lệ." ->
                    text = getString(R.string.string_phone_fomat)
            }
        }
        supportFragmentManager?.let {
            AlertDialogUtils().showLoadingDialog(it, false)
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Always closes the loading dialog. The toast appears only when isShowing is true, with a
     * generic text if msg is null.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        supportFragmentManager?.let {
            AlertDialogUtils().showLoadingDialog(it, false)
        }
        if (isShowing) {
            Toast.makeText(
                this,
                msg ?: getString(R.string.string_error_something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Required by IEditProfilePageView; it does nothing here.
     */
    override fun moveNextScreen() {

    }

    /**
     * Updates the shared user state only. The form fields are refilled on the next onStart.
     */
    override fun onLoadData(user: UserModel) {
        SplashActivity.User.saveUser(user)
    }

    /**
     * Wires the birthday field to a date picker. Calendar months are zero-based, so the listener
     * adds one; picking year 1995, month index 2, day 7 writes "07-03-1995".
     */
    private fun updateDay() {

        // Get Current Date
        val c = Calendar.getInstance()
        val dp =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val date = String.format("%02d-%02d-%04d", dayOfMonth, monthOfYear + 1, year)
                et_date_of_birth.setText(date)
            }

        // An existing value is split on '-' or '/'. Only exactly three parts replace the 1/1/2000
        // defaults, and the month is shifted back to zero-based for the dialog.
        et_date_of_birth.setOnClickListener {
            if (!et_date_of_birth.text.isNullOrEmpty()) {
                var day = "1"
                var month = "1"
                var year = "2000"
                val txt = et_date_of_birth.text.toString()
                val dateParts = txt.split(Regex("-|/"))
                if (dateParts.size == 3) {
                    day = dateParts[0]
                    month = dateParts[1]
                    year = dateParts[2]
                }
                val myCal = Calendar.getInstance()
                // The latest selectable date is 18 years before today.
                myCal.add(Calendar.YEAR, -18)
                val mDate = DatePickerDialog(this, dp, year.toInt(), month.toInt() - 1, day.toInt())
                mDate.datePicker.maxDate = myCal.timeInMillis
                mDate.show()
            } else {
                val myCal = Calendar.getInstance()
                myCal.add(Calendar.YEAR, -18)
                // With an empty field, the picker opens on the date captured in c when updateDay
                // ran in onCreate.
                val mDate =
                    DatePickerDialog(this, dp, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                mDate.datePicker.maxDate = myCal.timeInMillis
                mDate.show()
            }
        }

    }

    /**
     * A blank or whitespace-only token clears the task stack and opens the splash screen. loadUser
     * still runs afterwards, and it refreshes the form on every start.
     */
    override fun onStart() {
        super.onStart()
        if (SplashActivity.User.token.isEmpty() || SplashActivity.User.token.isBlank()) {
            finishAffinity()
            startActivity(this@EditProfilePageActivity, SplashActivity::class.java)
        }
        loadUser()
    }

    /**
     * The fun-facts list is replaced only when the parsed list is non-empty. The update link opens
     * UpdateQuickAnswerActivity.
     */
    private fun loadQuestionAnswerList(questionString: String?) {
        val listData = QuickAnswerModel.getListQuestion(questionString)
        if (listData.isNotEmpty()) {
            val adapter = QuestionAnswerAdapter(this)
            rvFunFacts.adapter = adapter
            adapter.setData(listData)
        }
        tvViewUpdateFunFacts.setOnClickListener {
            startActivity(this@EditProfilePageActivity, UpdateQuickAnswerActivity::class.java)
        }
    }

    /**
     * Refills the form from the shared user state on every start. Any non-empty stored value
     * overwrites whatever text the field currently holds.
     */
    private fun loadUser() {
        handleRemoveWarningInCompleteProfileAlert()
        loadInterests()
        loadQuestionAnswerList(SplashActivity.User.questions)
        et_name.setText(SplashActivity.User.uName)
        val country = SplashActivity.User.country
        val city = SplashActivity.User.city
        // The location shows only when both country and city are set, with the city in grey
        // through HTML. API N and above use the mode-taking fromHtml overload.
        if (country.isNotEmpty() && city.isNotEmpty()) {
            val text = StringBuilder()
            text.append(getString(R.string.string_current_location))
            text.append(" ")
            text.append("<font color='#979797'>")
            text.append("(")
            text.append(city)
            text.append(")")
            text.append("</font>")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                et_location.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY))
            } else {
                et_location.setText(Html.fromHtml(text.toString()))
            }
        }
        if (SplashActivity.User.uBirthday.isNotEmpty()) {
            et_date_of_birth.setText(SplashActivity.User.uBirthday)
        }
        if (SplashActivity.User.uHeight.isNotEmpty()) {
            et_height.setText(SplashActivity.User.uHeight)
        }
        // Uses the same six values as the save mapping. An unknown value leaves the spinner where
        // it was.
        if (SplashActivity.User.uReligion.isNotEmpty()) {
            when (SplashActivity.User.uReligion) {
                "Christian" -> {
                    s_religion.setSelection(0)
                }
                "Muslim" -> {
                    s_religion.setSelection(1)
                }
                "Hindu" -> {
                    s_religion.setSelection(2)
                }
                "Buddhist" -> {
                    s_religion.setSelection(3)
                }
                "Spiritual" -> {
                    s_religion.setSelection(4)
                }
                "None" -> {
                    s_religion.setSelection(5)
                }
            }
        }
        if (SplashActivity.User.uEducation.isNotEmpty()) {
            // Finds the stored education by its text in the qualification list.
            s_qualification.setSelection(qualification.indexOf(SplashActivity.User.uEducation))
        }
        if (SplashActivity.User.uOccupation.isNotEmpty()) {
            et_current_job.setText(SplashActivity.User.uOccupation)
        }
        if (SplashActivity.User.uAbout.isNotEmpty()) {
            et_about_me.setText(SplashActivity.User.uAbout)
        }
        if (SplashActivity.User.uLooking.isNotEmpty()) {
            et_looking_for.setText(SplashActivity.User.uLooking)
        }
        if (SplashActivity.User.phone.isNotEmpty()) {
            et_phone.setText(SplashActivity.User.phone)
        }
        if (!SplashActivity.User.email.isNullOrEmpty()) {
            et_email.setText(SplashActivity.User.email)
        }
    }

}
