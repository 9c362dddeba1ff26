/*
 * Actions a language view asks of its presenter: reload quick answers and interests.
 */
package com.syrotra.android.ui.language.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface ILanguagePresenter : IBasePresenter {
    fun getQuickAnswers()
    fun getListInterest()
}
