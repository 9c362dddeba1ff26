/*
 * Starts both requests through a LoginViewModel scoped to the given activity, passing the token
 * from SplashActivity.User and the saved language code. Results are exposed by attaching callers'
 * observers to the view model's LiveData with observeForever. The request and the observer meet
 * only through this shared view model instance.
 */
package com.syrotra.android.ui.language.interactor

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.SaveUser

class LanguageInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context), ILanguageInteractor {
    /**
     * ViewModelProviders returns the same instance for this activity on each call, so requests and
     * observers share its LiveData.
     */
    var loginViewModel: LoginViewModel = ViewModelProviders.of(activity).get(LoginViewModel::class.java)

    override fun getQuickAnswers() {
        val token = SplashActivity.User.token
        // Read at call time, so a language saved just before the request is the one sent.
        val lang = SaveUser(activity).language
        loginViewModel.getQuestions(token, lang)
    }

    override fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>) {
        // Not bound to the activity's lifecycle: Done opens the next screen at once, and the
        // answer must still be stored while this activity is stopped or finished.
        loginViewModel.questionModel.observeForever(callback)
    }

    override fun getInterests() {
        val token = SplashActivity.User.token
        val lang = SaveUser(activity).language
        loginViewModel.getInterests(token, lang)
    }

    override fun observerGetInterests(callback: Observer<Resource<ResultModels<InterestModel>>>) {
        // As with quick answers, the observer is not bound to a lifecycle, and nothing here
        // removes it.
        loginViewModel.interestModel.observeForever(callback)
    }

}
