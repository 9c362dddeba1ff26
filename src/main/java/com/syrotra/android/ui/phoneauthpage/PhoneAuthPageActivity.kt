/*
 * Collects a phone number through a country picker and, once it is valid, opens the verification
 * screen with the full international number. In initUi the picker is bound to the number input,
 * and the outside-touch handler is set up to hide the keyboard. The login button runs
 * processAuthentication, which either writes an error into tv_phone_error or starts
 * VerifyPhonePageActivity. The presenter callbacks moveNextScreen and showError are empty, so all
 * validation and navigation happen in this activity.
 */
package com.syrotra.android.ui.phoneauthpage

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.res.ResourcesCompat

import com.syrotra.android.R
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.phoneauthpage.interactor.PhoneAuthPageInteractor
import com.syrotra.android.ui.phoneauthpage.presenter.IPhoneAuthPagePresenter
import com.syrotra.android.ui.phoneauthpage.presenter.PhoneAuthPagePresenter
import com.syrotra.android.ui.phoneauthpage.view.IPhoneAuthPageView
import com.syrotra.android.ui.verifyphonepage.VerifyPhonePageActivity
import com.syrotra.android.utils.extension.startActivityWithExtra
import kotlinx.android.synthetic.main.activity_phone_auth_page.*

class PhoneAuthPageActivity : BaseActivity<IPhoneAuthPagePresenter>(), IPhoneAuthPageView {

    // The activity serves as the view and also as both the context and the activity of the
    // interactor.
    override fun getPresenter(): IPhoneAuthPagePresenter =
        PhoneAuthPagePresenter(this, PhoneAuthPageInteractor(this, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_auth_page)
        initUi()
    }

    private fun initUi() {
        phoneAuthCountryPicker.textView_selectedCountry.typeface =
            ResourcesCompat.getFont(this, R.font.montserrat_regular)
        // Binding the input lets isValidFullNumber and fullNumberWithPlus read the digits the user
        // types together with the picked country code.
        phoneAuthCountryPicker.registerCarrierNumberEditText(phoneNumberInput)
        btn_login.setOnClickListener {
            processAuthentication()
        }
        // Touching outside the input hides the keyboard
        ll_phone_number.setOnTouchListener { _, _ ->
            val inputManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            val currentFocusedView: View? = currentFocus
            currentFocusedView?.let { currentFocus ->
                inputManager.hideSoftInputFromWindow(
                    currentFocus.windowToken,
                    0
                )
            }
            // Returning true consumes the touch, so the layout itself gets no further handling of
            // it.
            true
        }
    }

    private fun processAuthentication() {
        if (!phoneAuthCountryPicker.isValidFullNumber) {
            var error = getString(R.string.invalidnumber)
            // An empty field replaces the generic invalid-number message, since an empty number
            // also fails isValidFullNumber.
            if (phoneNumberInput.text.isNullOrEmpty())
                error = getString(R.string.empty_phone_number)
            tv_phone_error.text = error
            // Focus goes back to the input so the user can correct the number right away.
            phoneNumberInput.requestFocus()
        } else {
            tv_phone_error.text = ""
            phoneNumberInput.error = null
            startActivityWithExtra(VerifyPhonePageActivity::class.java) {
                // The number is passed with its leading plus and country code under the extra key
                // "phoneNumber".
                putExtra("phoneNumber", phoneAuthCountryPicker.fullNumberWithPlus)
            }
        }
    }

    override fun moveNextScreen() {}

    override fun showError(isShowing: Boolean, msg: String?) {}
}
