/*
 * Implements the settings interactor by delegating to two ViewModels scoped to the activity.
 * Language updates go to UpdateLoginViewModel, whose mResult carries the outcome. Quick answers
 * and interests go to LoginViewModel and come back through its questionModel and interestModel.
 * The fetch calls read the token from SplashActivity.User and the language from SaveUser, so both
 * must be set before calling.
 */
package com.syrotra.android.ui.settingspage.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.data.api.updateLogin.UpdateLoginViewModel
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.SaveUser

class SettingsPageInteractor(val context: Context, val activity: AppCompatActivity) :
    BaseInteractor(
        context
    ), ISettingsPageInteractor {

    /**
     * Taken from the activity's ViewModel store, so the instance outlives configuration changes
     * and is shared with anything else that asks the same activity.
     */
    val update: UpdateLoginViewModel = ViewModelProviders.of(activity)
        .get(UpdateLoginViewModel::class.java)
    var loginViewModel: LoginViewModel = ViewModelProviders.of(activity)
        .get(LoginViewModel::class.java)

    override fun doUpdateLanguage(token: String, lan: String) {
        update.updateLanguage(token, lan)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        // This observer is tied to the activity lifecycle: it gets results only while the activity
        // is at least started, and it is dropped when the activity is destroyed.
        update.mResult.observe(activity,callback)
    }

    override fun getQuickAnswers() {
        // The token comes from the static SplashActivity.User holder and the language from
        // SaveUser, so both values are read at call time rather than passed in.
        loginViewModel.getQuestions(SplashActivity.User.token, SaveUser(activity).getLanguage())
    }

    override fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>) {
        // Not bound to the activity: isDone finishes it right after asking, and the answer must
        // still be stored.
        loginViewModel.questionModel.observeForever(callback)
    }

    override fun getInterests() {
        loginViewModel.getInterests(SplashActivity.User.token, SaveUser(activity).getLanguage())
    }

    override fun observerGetInterests(callback: Observer<Resource<ResultModels<InterestModel>>>) {
        // observeForever keeps this callback registered whatever the activity's state, the same as
        // the quick-answer observer.
        loginViewModel.interestModel.observeForever(callback)
    }

}
