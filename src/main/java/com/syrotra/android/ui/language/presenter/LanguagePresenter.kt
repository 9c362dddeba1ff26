/*
 * Connects interactor results to the view. The constructor subscribes to both result streams, and
 * the two get methods only forward requests to the interactor. Each successful result is turned
 * into a mutable list and handed to the matching view callback.
 */
package com.syrotra.android.ui.language.presenter

import androidx.lifecycle.Observer
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.language.interactor.ILanguageInteractor
import com.syrotra.android.ui.language.view.ILanguageView

class LanguagePresenter<V : ILanguageView, I : ILanguageInteractor>(view: V?, interactor: I?) : BasePresenter<V, I>(view, interactor), ILanguagePresenter {

    /**
     * Subscribing in init means both observers exist before any get method can start a request.
     */
    init {
        interactor?.observerQuickAnswers(Observer { quickAnswers(it) })
        interactor?.observerGetInterests(Observer { interestList(it) })
    }

    /**
     * Loading or error results are dropped. A success with missing data yields an empty list, so
     * the view never receives null from here.
     */
    private fun quickAnswers(result: Resource<ResultModels<QuickAnswerModel>>?) {
        if (result != null && result.status.isSuccess()) {
            view?.onQuickAnswerList(result.data?.data?.toMutableList() ?: mutableListOf<QuickAnswerModel>())
        }
    }

    override fun getQuickAnswers() {
        interactor?.getQuickAnswers()
    }

    override fun getListInterest() {
        interactor?.getInterests()
    }

    /**
     * Same filtering as quickAnswers, applied to interest results.
     */
    private fun interestList(result: Resource<ResultModels<InterestModel>>?) {
        if (result != null && result.status.isSuccess()) {
            view?.onListInterest(result.data?.data?.toMutableList() ?: mutableListOf<InterestModel>())
        }
    }

}
