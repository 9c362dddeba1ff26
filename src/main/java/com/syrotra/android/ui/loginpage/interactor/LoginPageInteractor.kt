/*
 * Implements the login interactor. Facebook calls go to a lazily built FbHelper, and server login
 * goes to an activity-scoped LoginViewModel. Results of login() are not returned but appear in the
 * view model's mResult, which observerViewModel ties to the activity's lifecycle.
 */
package com.syrotra.android.ui.loginpage.interactor

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.data.api.updateLogin.UpdateLoginViewModel
import com.syrotra.android.data.facebook.FbHelper
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult

class LoginPageInteractor(val context : Context, val activity : AppCompatActivity) : BaseInteractor(context), ILoginPageInteractor {
    /**
     * ViewModelProviders scopes the view model to the activity, so the same instance survives
     * configuration changes.
     */
    val login = ViewModelProviders.of(activity)[LoginViewModel::class.java]
    val update = ViewModelProviders.of(activity)[UpdateLoginViewModel::class.java]

    /**
     * Built on first use, so constructing the interactor does not create the helper.
     */
    private val mFbHelper  by lazy {
        FbHelper(context)
    }

    override fun isLogin() = mFbHelper.isLogin
    override val token: String?
        get() = mFbHelper.token
    override fun doLogin(callback: FacebookCallback<LoginResult>) {
        mFbHelper.login(callback)
    }

    override fun doLogOut() {
        mFbHelper.logOut()
    }

    override fun doActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mFbHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun login(token: String, user_uid: String) {
        login.login(token, user_uid)
    }
   override  fun observerViewModel(
        callback: Observer<Resource<ResultModel<UserModel>>>
    ) {
        // The observer receives updates only while the activity is started and is removed when the
        // activity is destroyed.
        login.mResult.observe(activity, callback)
    }
}
