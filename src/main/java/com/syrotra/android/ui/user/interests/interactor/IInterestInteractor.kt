/*
 * Declares what an interest interactor offers: two calls that start a fetch or an update, and two
 * that register observers to receive each call's outcome as a Resource.
 */
package com.syrotra.android.ui.user.interests.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IInterestInteractor : IBaseInteractor {

    fun getInterests(token: String, language: String)
    fun postInterest(token: String, list: List<InterestModel>)

    fun observerGetInterests(callback:  Observer<Resource<ResultModels<InterestModel>>>)
    fun observerUpdationInterests(callback:  Observer<Resource<ResultModel<InterestModel>>>)
}
