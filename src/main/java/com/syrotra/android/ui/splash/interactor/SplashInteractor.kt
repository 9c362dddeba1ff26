/*
 * Implements the splash contract by forwarding each call to a LoginViewModel scoped to the given
 * activity. Request methods start work on the ViewModel. Observer methods attach callbacks to its
 * LiveData fields, bound to the activity's lifecycle. Quick answers and interests are fetched with
 * the token in SplashActivity.User and the language stored by SaveUser, both read at call time.
 */
package com.syrotra.android.ui.splash.interactor

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.SaveUser

class SplashInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context), ISplashInteractor {

    val login: LoginViewModel

    init {
        // ViewModelProviders returns the existing instance for this activity when there is one, so
        // results are shared with any other interactor built on the same activity.
        login = ViewModelProviders.of(activity).get(LoginViewModel::class.java)
    }

    override fun doLogin(token: String, user_uid : String) {
        login.login(token, user_uid)
    }

    override fun doLoginByPhone(token: String) {
        Log.d("STATE","Sending..2")
        login.loginByPhone(token)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UserModel>>>) {
        // Each call adds another observer, so calling this twice delivers each result twice.
        login.mResult.observe(activity, callback)
    }

    override fun getQuickAnswers() {
        login.getQuestions(SplashActivity.User.token, SaveUser(activity).getLanguage())
    }

    override fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>) {
        login.questionModel.observe(activity, callback)
    }

    override fun getInterests() {
        login.getInterests(SplashActivity.User.token, SaveUser(activity).getLanguage())
    }

    override fun observerGetInterests(callback: Observer<Resource<ResultModels<InterestModel>>>) {
        login.interestModel.observe(activity, callback)
    }
}
