/*
 * Declares how the settings page reaches its data. Each request (language update, quick answers,
 * interests) is paired with a method that registers an Observer for that request's result. Results
 * come back through these callbacks, not as return values.
 */
package com.syrotra.android.ui.settingspage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface ISettingsPageInteractor : IBaseInteractor{

    fun doUpdateLanguage(
        token: String,
        lan: String
    )

    /**
     * The callback receives the outcome of doUpdateLanguage.
     */
    fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

    fun getQuickAnswers()

    fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>)

    fun getInterests()

    fun observerGetInterests(callback: Observer<Resource<ResultModels<InterestModel>>>)

}
