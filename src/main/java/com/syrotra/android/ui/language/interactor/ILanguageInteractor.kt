/*
 * Requests for quick answers and interests that return nothing. Their Resource-wrapped results
 * reach callers only through the observers registered with the two observer methods.
 */
package com.syrotra.android.ui.language.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface ILanguageInteractor : IBaseInteractor {
    fun getQuickAnswers()
    fun getInterests()

    fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>)
    fun observerGetInterests(callback: Observer<Resource<ResultModels<InterestModel>>>)
}
