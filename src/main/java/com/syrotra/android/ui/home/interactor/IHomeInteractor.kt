/*
 * Declares what the home presenter needs from its data layer: a way to observe the login-update
 * result and a way to send a new FCM token.
 */
package com.syrotra.android.ui.home.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IHomeInteractor : IBaseInteractor {
    fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
    fun updateFcmToken(fcm: String)
}
