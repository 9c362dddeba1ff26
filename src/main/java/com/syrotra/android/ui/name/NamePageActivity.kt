/*
 * Collects a profile's basics (photos, first name, gender, birth date, email, extra details and
 * consent to the terms), prefills them from SplashActivity.User and sends them through the
 * presenter. Each edit recomputes a completion bar in calculateProgress. On Continue, isValidData
 * flags every failing field. An unverified email is first sent to the presenter, and
 * isVerifiedEmail clicks Continue again once it is confirmed, so saveUserInfo is reached only with
 * the verified flag set. Photo slots are held in two parallel lists, one shown by the adapter and
 * one serialized to JSON into uAvatar, and upload and delete results return through isUpload and
 * isDelete.
 */
package com.syrotra.android.ui.name

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.doAfterTextChanged
import com.syrotra.android.R
import com.syrotra.android.model.GenderType
import com.syrotra.android.model.PhotoInfo
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.locationpage.LocationPageActivity
import com.syrotra.android.ui.name.interactor.NamePageInteractor
import com.syrotra.android.ui.name.presenter.INamePagePresenter
import com.syrotra.android.ui.name.presenter.NamePagePresenter
import com.syrotra.android.ui.name.view.INamePageView
import com.syrotra.android.ui.popup.PickImageDialog
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.editprofilepage.ViewPagerPhotoAdapter
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.Constants
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.makeLinks
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.syrotra.android.utils.extension.toDate
import com.syrotra.android.utils.extension.validateDate
import com.syrotra.android.utils.getFilePath
import com.syrotra.android.utils.onItemClickOptionListenner
import com.syrotra.android.widgets.TextInputLayout
import com.google.gson.Gson
import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.android.synthetic.main.activity_input_name.*
import org.json.JSONArray

/**
 * Serves both as the presenter's INamePageView and as the photo adapter's click listener, which
 * initListPhoto registers through setListener.
 */
class NamePageActivity : BaseActivity<INamePagePresenter>(), INamePageView,
    onItemClickOptionListenner {
    /**
     * Id of the photo slot last clicked. It indexes mListString, and in isUpload also mList.
     * initListPhoto gives every slot an id equal to its index, so the two agree.
     */
    private var currentId: Int = 0
    private var isEmailVerified = false
    /**
     * Adapter position of the last clicked slot. isDelete uses it to replace that slot's
     * PhotoInfo.
     */
    private var mPosition: Int = 0
    /**
     * -1 means no gender is chosen yet. isMissingGender tests for it and activeRadio overwrites
     * it.
     */
    private var selectedGender: Int = -1
    /**
     * Backs the adapter directly, so changes appear after notifyDataSetChanged. It is kept the
     * same length and order as mListString.
     */
    private var mList: ArrayList<PhotoInfo> = ArrayList()
    var adapter: ViewPagerPhotoAdapter = ViewPagerPhotoAdapter(this, mList)
    /**
     * One entry per slot, holding a URL or path, or an empty string for an empty slot. After each
     * upload or delete it is serialized with Gson into uAvatar.
     */
    private var mListString: ArrayList<String> = ArrayList()
    /**
     * Path of the picked file before compression. isUpload stores it into the slot once the
     * presenter confirms the upload.
     */
    private var currentPath = ""
    private val religion = arrayListOf<String>()
    private val qualification = arrayListOf<String>()

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used by initUI and initSpinners resolve against this
        // inflated layout, so it must be set first.
        setContentView(R.layout.activity_input_name)
        initUI()
        onClickContinueListener()
        initSpinners()
    }

    /**
     * The order of the religion labels matters. saveUserInfo maps selectedItemId 0 to 5 onto fixed
     * codes, and ArrayAdapter reports each item's position as its id. Index 0 therefore saves
     * "None" and index 5 saves "Christian", and reordering the list would save the wrong code.
     */
    private fun initSpinners() {
        religion.add(getString(R.string.string_religion_Neitherreligiousnorspiritual))
        religion.add(getString(R.string.string_religion_Muslim))
        religion.add(getString(R.string.string_religion_Hindu))
        religion.add(getString(R.string.string_religion_Buddhist))
        religion.add(getString(R.string.string_religion_Spiritualbutnotreligious))
        religion.add(getString(R.string.string_religion_Christian))
        val adapterReligion =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, religion)
        s_religion.adapter = adapterReligion

        // The education spinner saves the chosen label text itself, so its entries come straight
        // from the string array.
        qualification.addAll(arrayListOf<String>(*resources.getStringArray(R.array.arr_qualification)))
        val adapterEducation =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, qualification)
        s_education.adapter = adapterEducation
    }

    /**
     * Only afterTextChanged does work, so each finished edit in a watched field recalculates the
     * progress bar.
     */
    private fun addTextChangeListener(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                calculateProgress()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun onClickContinueListener() {
        // Continue works in two steps. The first tap validates the form and asks the presenter to
        // verify the trimmed email. The answer arrives in isVerifiedEmail, which sets the flag and
        // taps again, so the second pass saves.
        btn_next.setOnClickListener {
            if (isValidData()) {
                if (isEmailVerified) {
                    saveUserInfo()
                } else {
                    mPresenter?.verifyEmail(et_email.getText().trim())
                }
            }
        }
    }

    private fun initUI() {
        // First name is capped at 20 characters.
        et_first_name.setMaxLength(20)
        addTextChangeListener(et_first_name.getEditText())
        addTextChangeListener(et_day_of_birth.getEditText())
        addTextChangeListener(et_month_of_birth.getEditText())
        addTextChangeListener(et_year_of_birth.getEditText())
        addTextChangeListener(et_height.getEditText())
        addTextChangeListener(et_occupation.getEditText())
        addTextChangeListener(et_school.getEditText())
        addTextChangeListener(et_email.getEditText())
        // A changed email must be verified again before it is saved.
        et_email.getEditText().doAfterTextChanged { isEmailVerified = false }

        // The date parts cannot be typed. They are filled only by the popups below, so their
        // values come from the day, month and year lists.
        et_year_of_birth.setEditable(false)
        et_month_of_birth.setEditable(false)
        et_day_of_birth.setEditable(false)

        setupSegmentedGender()

        et_day_of_birth.getEditText().setOnClickListener {
            // The chosen value is written into the field, and that fires its text watcher, which
            // updates the progress bar.
            AlertDialogUtils().showPopupWindowIntegerList(
                et_day_of_birth,
                AlertDialogUtils().getDayList()
            ) {
                et_day_of_birth.setText(it)
            }
        }
        et_month_of_birth.getEditText().setOnClickListener {
            AlertDialogUtils().showPopupWindowIntegerList(
                et_month_of_birth,
                AlertDialogUtils().getMonthList()
            ) {
                et_month_of_birth.setText(it)
            }
        }
        et_year_of_birth.getEditText().setOnClickListener {
            AlertDialogUtils().showPopupWindowIntegerList(
                et_year_of_birth,
                AlertDialogUtils().getYearList()
            ) {
                et_year_of_birth.setText(it)
            }
        }

        // The gender buttons already have their listeners, so the performClick calls inside
        // restore selectedGender.
        loadData()

        // Turns the two label substrings into tappable links that open the terms page and the
        // privacy page in a browser.
        tv_agree_term.makeLinks(
            Pair(getString(R.string.string_term_of_use), View.OnClickListener {
                Utils()
                    .openBrowser(this, "https://www.terms-site.example/term-condition")
            }),
            Pair(getString(R.string.string_privacy_policy), View.OnClickListener {
                Utils()
                    .openBrowser(this, "https://www.terms-site.example/privacy-policy")
            })
        )
        // Toggling the box hides the terms error that isValidData may have shown and rescores the
        // form.
        cb_agree_term.setOnCheckedChangeListener { buttonView, isChecked ->
            tv_agree_term_error.hide()
            calculateProgress()
        }

        // The seek bar only displays progress, so user dragging is disabled.
        sbCountComplete.setEnabled(false);
        calculateProgress()
    }

    /**
     * Starts at 10 and adds 13 for each of seven criteria: photo, first name, gender, a complete
     * valid date, a verified valid email, all three extra details, and the terms box. With nothing
     * met the score is 10, in the first label range. With six met it is 88, in the 81 to 99 range.
     * With all seven it is 101, which falls to the full label.
     */
    private fun calculateProgress() {
        var progress = 10

        // Reads SplashActivity.User.avatar. The tip row shows only when it is non-empty.
        if (SplashActivity.User.avatar.length > 0) {
            progress += 13
            llTip.show()
        } else {
            llTip.hide()
        }

        if (!isMissingFirstName()) {
            progress += 13
        }
        if (!isMissingGender()) {
            progress += 13
        }
        // The date scores only when all three parts are non-blank and validateDate accepts the
        // combination.
        if (!isMissingValue(et_day_of_birth.getText())
            && !isMissingValue(et_month_of_birth.getText())
            && !isMissingValue(et_year_of_birth.getText())
        ) {
            if (validateDate(
                    et_day_of_birth.getText(),
                    et_month_of_birth.getText(),
                    et_year_of_birth.getText()
                )
            ) {
                progress += 13
            }
        }
        // The email counts only after the presenter has reported it verified. Editing the email
        // clears the flag.
        if (isEmailVerified && !isMissingEmail() && isValidEmail(et_email.getText().trim())) {
            progress += 13
        }
        if (!isMissingMoreAboutMe()) {
            progress += 13
        }
        if (cb_agree_term.isChecked) {
            progress += 13
        }


        sbCountComplete.setProgress(progress)
        // The ranges cover 0 to 99, and anything above 99 takes the else branch.
        val textPercen: String = if (progress in 0..20) {
            getString(R.string.label_profile_progress_20)
        } else if (progress in 21..40) {
            getString(R.string.label_profile_progress_40)
        } else if (progress in 41..60) {
            getString(R.string.label_profile_progress_60)
        } else if (progress in 61..80) {
            getString(R.string.label_profile_progress_80)
        } else if (progress in 81..99) {
            getString(R.string.label_profile_progress_100)
        } else {
            getString(R.string.label_profile_progress_full)
        }
        tvLabelCountComplete.text = textPercen
    }

    private fun setupSegmentedGender() {
        // Both gender buttons route the clicked view to activeRadio, so the pair acts as a
        // single-choice control.
        for (view in listOf(btn_man, btn_lady)) {
            view.setOnClickListener { this.activeRadio(it) }
        }
    }

    /**
     * Resets both buttons to the unselected look, then highlights the clicked one. Any view other
     * than btn_lady counts as man. It also clears a gender error shown by isValidData.
     */
    private fun activeRadio(radioButton: View) {
        tGender.error = null
        tGender.isErrorEnabled = false
        val txtColor = ResourcesCompat.getColor(resources, R.color.colorBlackTrans50, theme)

        btn_man.setTextColor(txtColor)
        btn_lady.setTextColor(txtColor)
        btn_man.setBackgroundResource(R.drawable.button_main_light_disable)
        btn_lady.setBackgroundResource(R.drawable.button_main_light_disable)

        if (radioButton == btn_lady) {
            selectedGender = GenderType.LADY.value
            btn_lady.setTextColor(Color.BLACK)
            btn_lady.setBackgroundResource(R.drawable.button_main_light)
        } else {
            selectedGender = GenderType.MAN.value
            btn_man.setTextColor(Color.BLACK)
            btn_man.setBackgroundResource(R.drawable.button_main_light)
        }

        calculateProgress()
    }

    /**
     * Every check runs instead of stopping at the first failure, so all failing fields get their
     * errors in one pass. Returns true only if no check set isInvalid.
     */
    private fun isValidData(): Boolean {
        var isInvalid: Boolean = false

        if (SplashActivity.User.avatar.length == 0) {
            tv_choose_image_error.show()
            isInvalid = true
        }

        if (isMissingFirstName()) {
            et_first_name.setError(getText(R.string.string_error_missing_name))
            isInvalid = true
        }

        if (isMissingGender()) {
            tGender.isErrorEnabled = true
            tGender.error = getText(R.string.string_error_missing_gender)
            isInvalid = true
        }

        if (isMissingValue(et_day_of_birth.getText())) {
            et_day_of_birth?.setErrorTo(
                getText(R.string.string_error_missing_date_of_birth),
                tBirthday
            )
            isInvalid = true
        }

        if (isMissingValue(et_month_of_birth.getText())) {
            et_month_of_birth?.setErrorTo(
                getText(R.string.string_error_missing_date_of_birth),
                tBirthday
            )
            isInvalid = true
        }

        if (isMissingValue(et_year_of_birth.getText())) {
            et_year_of_birth?.setErrorTo(
                getText(R.string.string_error_missing_date_of_birth),
                tBirthday
            )
            isInvalid = true
        }

        // Runs regardless of the missing-part checks above. When the date passes, the birthday
        // errors on all three parts are cleared by passing null.
        if (!validateDate(
                et_day_of_birth.getText(),
                et_month_of_birth.getText(),
                et_year_of_birth.getText()
            )
        ) {
            et_day_of_birth?.setErrorTo(
                getText(R.string.string_error_invalid_date_of_birth),
                tBirthday
            )
            isInvalid = true
        } else {
            et_day_of_birth?.setErrorTo(null, tBirthday)
            et_month_of_birth?.setErrorTo(null, tBirthday)
            et_year_of_birth?.setErrorTo(null, tBirthday)
        }

        if (isMissingEmail()) {
            et_email.setError(getText(R.string.string_error_missing_email))
            isInvalid = true
        }

        // A blank email fails here as well, because isValidEmail rejects empty text.
        if (!isValidEmail(et_email.getText().trim())) {
            et_email.setError(getText(R.string.string_error_invalid_email))
            isInvalid = true
        }

        // The terms error is hidden again by the checkbox listener in initUI.
        if (!cb_agree_term.isChecked) {
            tv_agree_term_error.show()
            isInvalid = true
        }

        return !isInvalid
    }

    /**
     * If uGender is neither value, both buttons get the unselected look and selectedGender stays
     * -1.
     */
    private fun loadData() {
        if (SplashActivity.User.uGender == GenderType.LADY.value) {
            btn_lady.performClick()
        } else if (SplashActivity.User.uGender == GenderType.MAN.value) {
            btn_man.performClick()
        } else {
            val txtColor = ResourcesCompat.getColor(resources, R.color.colorBlackTrans50, theme)
            btn_man.setTextColor(txtColor)
            btn_lady.setTextColor(txtColor)
            btn_man.setBackgroundResource(R.drawable.button_main_light_disable)
            btn_lady.setBackgroundResource(R.drawable.button_main_light_disable)
        }
        // Null email or name become empty text. These setText calls fire the text watchers, so the
        // progress bar reflects the loaded values.
        et_email.setText(SplashActivity.User.email ?: "")
        et_first_name.setText(SplashActivity.User.uName ?: "")
        // The stored birthday is reformatted three times to fill the day, month and year fields
        // separately.
        et_day_of_birth.setText(toDate(SplashActivity.User.uBirthday, Constants.FORMAT_DATE_APP, "dd"))
        et_month_of_birth.setText(toDate(SplashActivity.User.uBirthday, Constants.FORMAT_DATE_APP, "MM"))
        et_year_of_birth.setText(toDate(SplashActivity.User.uBirthday, Constants.FORMAT_DATE_APP, "yyyy"))
        // The photo slots are built last, after the form fields are filled.
        initListPhoto()
    }

    override fun moveNextScreen() {
        // Opens the location page with a right-to-left slide transition.
        startActivityWithSetting(this, LocationPageActivity::class.java) {
            overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )
        }
    }

    private fun isMissingFirstName(): Boolean {
        return isMissingValue(et_first_name.getText().toString())
    }

    private fun isMissingGender(): Boolean {
        return (selectedGender == -1)
    }

    private fun isMissingEmail(): Boolean {
        return isMissingValue(et_email.getText())
    }

    private fun isMissingMoreAboutMe(): Boolean {
        // Missing if any of height, occupation or school is empty. Unlike isMissingValue, this
        // test counts whitespace as content.
        return et_height.getText().length <= 0 || et_occupation.getText().length <= 0 || et_school.getText().length <= 0
    }

    private fun isValidEmail(email: CharSequence): Boolean {
        // Uses the platform's Patterns.EMAIL_ADDRESS regular expression on the whole text.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Blank means empty or whitespace only. For example, "  " trims to "" and returns true.
     */
    private fun isMissingValue(value: String): Boolean {
        if (value.trim() == "") {
            return true
        }
        return false
    }

    /**
     * Copies the form into SplashActivity.User first, then passes those same fields with the
     * stored token to the presenter's update. The last argument is an empty string.
     */
    private fun saveUserInfo() {
        // Joined in the same dd-MM-yyyy order that loadData parses, for example "07-03-1995".
        SplashActivity.User.uBirthday =
            et_day_of_birth.getText() + "-" + et_month_of_birth.getText() + "-" + et_year_of_birth.getText()

        SplashActivity.User.uGender = selectedGender
        SplashActivity.User.email = et_email.getText().trim()
        SplashActivity.User.uName = et_first_name.getText().toString()
        SplashActivity.User.uHeight = et_height.getText().toString()
        SplashActivity.User.uOccupation = et_occupation.getText()
        // Any other id, including the one reported when nothing is selected, saves an empty
        // string.
        SplashActivity.User.uReligion = when (s_religion.selectedItemId) {
            (0L) -> "None"
            (1L) -> "Muslim"
            (2L) -> "Hindu"
            (3L) -> "Buddhist"
            (4L) -> "Spiritual"
            (5L) -> "Christian"
            else -> {
                ""
            }
        }
        SplashActivity.User.uEducation = s_education.selectedItem.toString()
        mPresenter?.update(
            SplashActivity.User.token,
            SplashActivity.User.uGender,
            SplashActivity.User.email ?: "",
            SplashActivity.User.uName ?: "",
            SplashActivity.User.uBirthday,
            SplashActivity.User.uReligion,
            SplashActivity.User.uOccupation,
            SplashActivity.User.uEducation,
            SplashActivity.User.uHeight,
            ""
        )
    }

    /**
     * Hides the loading dialog and saves the returned model when it is not null. It then opens the
     * next page and finishes this one, so Back does not return here.
     */
    override fun showUpdateDone(model: UserModel?) {
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, false)
        }
        model?.let { SplashActivity.User.saveUser(it) }
        moveNextScreen()
        finish()
    }

    /**
     * Hides the loading dialog and shows the presenter's message as a toast.
     */
    override fun showErrorUpdate(message: String?) {
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, false)
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Writes currentPath into slot currentId in both lists, reserializes the string list into
     * uAvatar and redraws the adapter. For example, uploading into slot 2 turns
     * ["a","","","","",""] into ["a","","p","","",""].
     */
    override fun isUpload() {
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        mListString[currentId] = currentPath
        mList[currentId].url = currentPath
        adapter.activeProfilePic()
        adapter.notifyDataSetChanged()
        val jsonString = Gson().toJson(mListString)
        SplashActivity.User.uAvatar = jsonString
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, false)
        }

        calculateProgress()
    }

    /**
     * Counts slots with a non-empty url and returns true exactly when that count is one.
     */
    private fun isOnlyOneImageLeft(): Boolean {
        var count = 0
        for (photo in mList) {
            if (photo.url.length > 0) {
                count++
            }
        }
        return if (count == 1) {
            true
        } else false
    }

    /**
     * Empties the deleted slot. The PhotoInfo at mPosition is replaced by a new one that keeps id
     * currentId with an empty url, and the string at currentId is cleared before uAvatar is
     * reserialized.
     */
    override fun isDelete() {
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        mList[mPosition] = PhotoInfo(currentId, "")
        mListString[currentId] = ""
        val jsonString = Gson().toJson(mListString)
        SplashActivity.User.uAvatar = jsonString
        adapter.activeProfilePic()
        adapter.notifyDataSetChanged()
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, false)
        }

        calculateProgress()
    }

    override fun isVerifiedEmail(status: Boolean) {
        // Stores the result first, so the performClick below passes the isEmailVerified check and
        // saves. A false result leaves the flag false and shows a "not exist" error on the email
        // field.
        isEmailVerified = status
        if (status) {
            btn_next.performClick()
        } else {
            et_email.setError(getText(R.string.string_error_not_exist_email))
        }

    }

    /**
     * Always hides the loading dialog. The toast appears only when isShowing is true, and it uses
     * a generic message when msg is null.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, false)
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
     * Type 0 picks and uploads a new image for the slot. Any other type deletes the slot after
     * confirmation. The loading dialog opened here is closed by isUpload, isDelete or showError.
     */
    override fun onClick(position: Int, type: Int) {
        mPosition = position
        currentId = mList[position].id
        if (type == 0) {
            tv_choose_image_error.hide()
            // Select a new photo
            val dialog: PickImageDialog =
                PickImageDialog(this, currentId) { uri: Uri ->
                    val file = getFilePath(uri).toString()
                    // The compressed copy is uploaded, while currentPath keeps the original file
                    // path, which isUpload then stores in the slot.
                    val compressedFile: File = Compressor(this).compressToFile(File(file))
                    currentPath = file.toString()
                    mPresenter?.doUpload(compressedFile, currentId)
                    if (supportFragmentManager != null) {
                        AlertDialogUtils().showLoadingDialog(supportFragmentManager, true)
                    }
                }

            dialog.show(supportFragmentManager, "PickReceiptImageDialog")
        } else {
            AlertDialogUtils().showConfirmAlert(
                this,
                getString(R.string.msg_confirm_delete),
                getString(R.string.string_delete),
                getString(R.string.string_yes),
                getString(R.string.string_no)
            ) { confirm ->
                if (confirm) {
                    // The presenter deletes by slot id, and the result returns through isDelete or
                    // showError.
                    mPresenter?.doDelete(currentId)
                    if (supportFragmentManager != null) {
                        AlertDialogUtils().showLoadingDialog(supportFragmentManager, true)
                    }
                }
            }
        }
    }

    /**
     * Always ends with six slots whose ids equal their index. For example, uAvatar ["u0","u1"]
     * fills slots 0 and 1 and pads slots 2 to 5 with empty entries. A null or empty uAvatar gives
     * six empty slots, and any entries after the sixth are skipped.
     */
    private fun initListPhoto() {
        if ((SplashActivity.User.uAvatar == null) || (SplashActivity.User.uAvatar?.length == 0)) {
            if (mListString.size < 6) {
                for (i in mListString.size..5) {
                    mListString.add("")
                    mList.add(PhotoInfo(i, ""))
                }
            }
        } else {
            // Expects uAvatar to be a JSON array such as the ones isUpload and isDelete write.
            // Each element's string form becomes a slot value.
            val mArray = JSONArray(SplashActivity.User.uAvatar)
            for (i in 0 until mArray.length()) {
                if (mListString.size < 6) {
                    mListString.add(mArray.get(i).toString())
                    mList.add(PhotoInfo(i, mArray.get(i).toString()))
                }
            }

            if (mListString.size < 6) {
                for (i in mListString.size..5) {
                    mListString.add("")
                    mList.add(PhotoInfo(i, ""))
                }
            }

            adapter.notifyDataSetChanged()
        }
        rv_photos.setHasFixedSize(true)
        rv_photos.adapter = adapter
        // Called after the adapter is attached, so its profile-picture marking works on the final
        // slot list.
        adapter.activeProfilePic()
        adapter.setListener(this)
    }

    override fun getPresenter(): INamePagePresenter {
        // Builds the presenter with this activity as its view, and passes the activity twice to
        // the interactor.
        return NamePagePresenter(this, NamePageInteractor(this, this))
    }
}
