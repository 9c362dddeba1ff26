/*
 * Data access for the splash screen. Each request method only starts the work. Its outcome arrives
 * later through the matching observer method, as a Resource holding either one user or a list of
 * quick answers or interests.
 */
package com.syrotra.android.ui.splash.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface ISplashInteractor : IBaseInteractor {

    fun observerViewModel(callback : Observer<Resource<ResultModel<UserModel>>>)

    fun doLogin(token : String, user_uid : String)

    fun doLoginByPhone(token : String)

    fun getQuickAnswers()

    fun observerQuickAnswers(callback : Observer<Resource<ResultModels<QuickAnswerModel>>>)

    fun getInterests()

    fun observerGetInterests(callback : Observer<Resource<ResultModels<InterestModel>>>)
}
