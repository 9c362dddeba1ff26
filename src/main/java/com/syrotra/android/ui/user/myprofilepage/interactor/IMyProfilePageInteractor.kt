/*
 * Contract for the profile page's data side: trigger adding a point or a token-keyed fetch, and
 * register observers that receive the add-point result and the user data.
 */
package com.syrotra.android.ui.user.myprofilepage.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IMyProfilePageInteractor : IBaseInteractor {
    fun doAddPoint()
    fun doGetData(token: String)
    fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
    fun observerViewModel(callback: Observer<Resource<ResultModel<UserModel>>>)
}
