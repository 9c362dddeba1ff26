/*
 * Contract for fetching and submitting quick answers. Each request method returns nothing, and its
 * outcome arrives only through the Observer passed to the paired observer method, wrapped in a
 * Resource.
 */
package com.syrotra.android.ui.quickanswer.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IQuickAnswerInteractor : IBaseInteractor {
    fun getQuickAnswers()
    fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>)

    fun postQuickAnswers(token: String, list: List<QuickAnswerModel>)
    fun observerPostQuickAnswers(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

}
