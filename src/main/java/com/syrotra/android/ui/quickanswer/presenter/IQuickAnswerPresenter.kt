/*
 * Presenter contract for requesting the quick-answer list and for submitting answers with a given
 * token.
 */
package com.syrotra.android.ui.quickanswer.presenter

import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IQuickAnswerPresenter : IBasePresenter {
    fun getQuickAnswers()
    fun updateQuickAnswers(token: String, answers: List<QuickAnswerModel>)
}
