/*
 * Connects an interest view to its interactor: request methods show the progress indicator and
 * forward to the interactor, while observers registered at construction turn each result into a
 * view callback and hide the progress again.
 */
package com.syrotra.android.ui.user.interests.presenter

import androidx.lifecycle.Observer
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.user.interests.interactor.IInterestInteractor
import com.syrotra.android.ui.user.interests.view.IInterestView

class InterestPresenter<V: IInterestView, I: IInterestInteractor>(view: V?, interactor: I?)
    : BasePresenter<V, I>(view, interactor), IInterestPresenter {

    init {
        // On success with a null payload the view gets an error instead of a list, and progress is
        // hidden after every emission whatever its status.
        interactor?.observerGetInterests(Observer {
            if (it?.status?.isSuccess!!) {
                it.data?.data?.let {
                    view?.onListInterest(it)
                } ?: view?.showError(true, it.error?.errors?.message)
            }
            else if (it.status.isError)
                view?.showError(true, it.error?.errors?.message)
            view?.showProgress(false)
        })
        interactor?.observerUpdationInterests(Observer { it -> updateInterests(it) })
    }

    override fun getListInterest(token: String, language: String) {
        view?.showProgress(true)
        interactor?.getInterests(token, language)
    }

    override fun updateInterests(token:String, interests: List<InterestModel>) {
        view?.showProgress(true)
        interactor?.postInterest(token, interests)
    }

    /**
     * Handles update results from the interactor: a null result is reported as an error without a
     * message, and success passes an empty message.
     */
    fun updateInterests(result: Resource<ResultModel<InterestModel>>?) {
        result?.let {
            if (result.status.isSuccess)
                view?.onUpdateInterest(true, "")
            else if (result.status.isError)
                view?.showError(true, result.error?.errors?.message)
            else {}
        } ?: view?.showError(true, null)
        view?.showProgress(false)
    }
}
