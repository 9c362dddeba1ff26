/*
 * Phone-verification counterpart of SplashInteractor: it starts a phone-token login on the
 * activity's LoginViewModel and lets the caller observe the user result.
 */
package com.syrotra.android.ui.splash.interactor

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor

class VerifyPhonePageInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context), IVerifyPhonePageInteractor {

    val login: LoginViewModel

    init {
        // Same activity-scoped ViewModel as SplashInteractor on this activity, so both see the
        // same mResult.
        login = ViewModelProviders.of(activity).get(LoginViewModel::class.java)
    }

    override fun doLoginByPhone(token: String) {
        login.loginByPhone(token)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UserModel>>>) {
        // The observer follows the activity's lifecycle. If mResult already holds a value,
        // LiveData hands it to the new observer once, so a result posted before registration still
        // arrives.
        login.mResult.observe(activity, callback)
    }
}
