/*
 * Declares the presenter calls a view uses to load the interest list and submit selected
 * interests.
 */
package com.syrotra.android.ui.user.interests.presenter

import com.syrotra.android.model.InterestModel
import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IInterestPresenter  : IBasePresenter {

    fun getListInterest(token: String, language: String)
    fun updateInterests(token: String, interests: List<InterestModel>)
}
