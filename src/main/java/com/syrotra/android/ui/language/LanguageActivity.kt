/*
 * Lets the user pick Vietnamese or English, restyles the two buttons, applies the locale at once
 * and relabels the screen's texts. On creation it restores the saved choice by simulating a click,
 * so the same setStatus path runs as for a real tap. Done saves the chosen code, reapplies it,
 * asks the presenter for interests and quick answers in that language, and opens the login page
 * without waiting. When results arrive, the view callbacks replace the shared lists in
 * SplashActivity.Metadata.
 */
package com.syrotra.android.ui.language

import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.language.interactor.LanguageInteractor
import com.syrotra.android.ui.language.presenter.ILanguagePresenter
import com.syrotra.android.ui.language.presenter.LanguagePresenter
import com.syrotra.android.ui.language.view.ILanguageView
import com.syrotra.android.ui.loginpage.LoginPageActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.setLocale
import com.syrotra.android.utils.extension.startActivityWithSetting
import kotlinx.android.synthetic.main.activity_language.*

class LanguageActivity : BaseActivity<ILanguagePresenter>(), ILanguageView {

    // 1 means Vietnamese and 2 English; setStatus sets only these two values, and the default of 2
    // matches the English branch.
    private var mLanguage = 2

    // The activity is passed as both context and view-model owner, so the interactor's
    // LoginViewModel is scoped to this activity.
    override fun getPresenter(): ILanguagePresenter? = LanguagePresenter(this, LanguageInteractor(this, this))

    override fun showError(isShowing: Boolean, msg: String?) {}

    override fun moveNextScreen() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        listener()

        // This local shadows the field, which changes only through the simulated click below.
        val mLanguage = SaveUser(this).language
        if (mLanguage == "vi") {
            // performClick runs the listener set in listener(), so listener() must be called
            // before this point.
            btnVi.performClick()
        } else{
            btnEn.performClick()
        }
    }

    private fun updateUI(){
        textView1.text = getString(R.string.string_choose_language)
        textView2.text = getString(R.string.string_still_can_choose_language_in_setting)
    }

    // A status of 1 selects Vietnamese and any other value selects English. The chosen button gets
    // the montserrat_medium font and the gradient background.
    private fun setStatus(status: Int){
        val mBoldFont : Typeface? = ResourcesCompat.getFont(this, R.font.montserrat_medium)
        val mMediumFont : Typeface? = ResourcesCompat.getFont(this, R.font.montserrat_regular)

        val mLan : String
        if(status == 1){
            mLanguage = 1
            btnVi.typeface = mBoldFont
            btnEn.typeface = mMediumFont

            btnVi.setBackgroundResource(R.drawable.button_gradient_main)
            btnEn.setBackgroundResource(R.drawable.button_main_light)
            mLan = "vi"
        }else{
            mLanguage = 2
            btnVi.typeface = mMediumFont
            btnEn.typeface = mBoldFont

            btnVi.setBackgroundResource(R.drawable.button_main_light)
            btnEn.setBackgroundResource(R.drawable.button_gradient_main)
            mLan = "en"
        }

        // The locale must change before updateUI, so that getString returns text in the new
        // language.
        setLocale(mLan, this)
        updateUI()
    }

    private fun listener(){
        btnVi.setOnClickListener{
            setStatus(1)
        }
        btnEn.setOnClickListener{
            setStatus(2)
        }
        btnDone.setOnClickListener {
            if (mLanguage != 0){
                when (mLanguage) {
                    1 -> {
                        SaveUser(this).saveLanguage("vi")
                    }
                    2 -> {
                        SaveUser(this).saveLanguage("en")
                    }
                }
                // Reading back the stored value keeps the applied locale equal to the saved one.
                setLocale(SaveUser(this).language, this)
                // saveLanguage must run first, because the interactor reads SaveUser.language at
                // request time, and the data must come in the new language.
                updateMetadata()

                // The requests above are not awaited. Their results reach the callbacks below even
                // after this activity has stopped, because the observers are not bound to it.
                startActivityWithSetting (this, LoginPageActivity::class.java) {
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }
            }

        }
    }

    private fun updateMetadata() {
        mPresenter?.getListInterest()
        mPresenter?.getQuickAnswers()
    }

    // A null list keeps the current entries. The presenter passes an empty list when data is
    // missing, and that clears them.
    override fun onQuickAnswerList(questions: MutableList<QuickAnswerModel>?) {
        if (questions != null) {
            SplashActivity.Metadata.questions.clear()
            SplashActivity.Metadata.questions.addAll(questions)
        }
    }

    // Same replace-all rule as for quick answers, applied to the shared interests list.
    override fun onListInterest(interests: MutableList<InterestModel>?) {
        if (interests != null) {
            SplashActivity.Metadata.interests.clear()
            SplashActivity.Metadata.interests.addAll(interests)
        }
    }
}
