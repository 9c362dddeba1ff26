/*
 * Narrower contract for the phone verification page: start a phone-token login and observe the
 * single user result it produces.
 */
package com.syrotra.android.ui.splash.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IVerifyPhonePageInteractor : IBaseInteractor {

    fun observerViewModel(callback : Observer<Resource<ResultModel<UserModel>>>)

    fun doLoginByPhone(token : String)
}
