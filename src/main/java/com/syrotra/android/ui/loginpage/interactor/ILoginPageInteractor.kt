/*
 * Declares the login screen's data-side contract: Facebook session state and login dialog,
 * forwarding of activity results, and a server login whose result is observed.
 */
package com.syrotra.android.ui.loginpage.interactor

import android.content.Intent

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult

interface ILoginPageInteractor : IBaseInteractor {
    fun isLogin(): Boolean
    val token: String?
    fun doLogin(callback: FacebookCallback<LoginResult>)
    fun doActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun doLogOut()
    fun observerViewModel(
        callback: Observer<Resource<ResultModel<UserModel>>>
    )

    /**
     * The outcome is not returned; it reaches the observer passed to observerViewModel.
     */
    fun login(token: String, user_uid: String)
}
