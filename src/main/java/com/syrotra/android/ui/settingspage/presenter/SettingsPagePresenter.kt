/*
 * Connects the settings view to its interactor. The action methods just forward to the interactor.
 * The init block registers three observers that turn results into view calls. A successful
 * language update that carries data calls isDone with the server's message, and an error calls
 * showError. Successful quick-answer and interest results pass their lists to the view. Other
 * statuses are ignored.
 */
package com.syrotra.android.ui.settingspage.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.settingspage.interactor.ISettingsPageInteractor
import com.syrotra.android.ui.settingspage.view.ISettingsPageView

class SettingsPagePresenter<V : ISettingsPageView, I : ISettingsPageInteractor>(
    view: V?, interactor: I?) : BasePresenter<V, I>(view, interactor), ISettingsPagePresenter {


    override fun updateLanguage(token: String, lan: String) {

        interactor?.doUpdateLanguage(token,lan)
    }

    /**
     * The observers are registered when the presenter is built, before any request is made, so the
     * first result of each request already has a receiver.
     */
    init {

        interactor?.observerViewModel(Observer { result ->
            when {
                // A success reaches the view only when the response body holds data, and then its
                // inner message goes to isDone.
                result?.status!!.isSuccess -> {
                    if (result.data?.data != null) {
                        view?.isDone(result.data?.data?.message!!)
                    }
                }
                result.status!!.isError -> {
                    // The error message may be null here, so showError can receive null text.
                    view?.showError(true, result.error?.errors?.message)
                }
            }
        })

        interactor?.observerQuickAnswers(Observer { quickAnswers(it) })

        interactor?.observerGetInterests(Observer { interestList(it) })
    }

    private fun quickAnswers(result: Resource<ResultModels<QuickAnswerModel>>?){
        when {
            result != null -> when {
                result.status.isSuccess -> {
                    // toMutableList gives the view its own mutable list. If data is missing, for
                    // example data == null, the view gets an empty ArrayList instead.
                    getView()?.onQuickAnswerList(
                        result.data?.data?.toMutableList() ?: ArrayList()
                    )
                }
            }
        }
    }

    override fun getQuickAnswers() {
        interactor?.getQuickAnswers()
    }

    override fun getListInterest() {
        interactor?.getInterests()
    }

    /**
     * Handled the same way as quickAnswers: null results and statuses other than success are
     * dropped.
     */
    private fun interestList(result: Resource<ResultModels<InterestModel>>?){
        when {
            result != null -> when {
                result.status.isSuccess -> {
                    getView()?.onListInterest(
                        result.data?.data?.toMutableList() ?: ArrayList()
                    )
                }
            }
        }
    }


}
