/*
 * Connects the quick-answer view to its interactor. The constructor registers both result
 * observers once, and the public methods only trigger requests whose outcomes come back through
 * those observers. Successes go to the view, errors are shown with the server message, and any
 * other status is ignored. With a null interactor, no request is made and no observer is
 * registered.
 */
package com.syrotra.android.ui.quickanswer.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.quickanswer.interactor.IQuickAnswerInteractor
import com.syrotra.android.ui.quickanswer.view.IQuickAnswerView

class QuickAnswerPresenter<V : IQuickAnswerView, I : IQuickAnswerInteractor>(view : V?, interactor: I?) : BasePresenter<V, I>(view, interactor), IQuickAnswerPresenter{

    init {
        interactor?.observerQuickAnswers(Observer { quickAnswers(it) })
        interactor?.observerPostQuickAnswers(Observer { onUpdateQuickAnswers(it) })
    }

    private fun quickAnswers(result: Resource<ResultModels<QuickAnswerModel>>?) {
        if (result != null) {
            if (result.status.isSuccess) {
                // A success without data still yields an empty list, so the view always gets a
                // non-null list.
                val list = result.data?.data?.toMutableList() ?: ArrayList()
                view?.onQuickAnswerList(list)
            } else if (result.status.isError) {
                view?.showError(true, result.error?.errors?.message)
            }
        }
    }

    override fun getQuickAnswers() {
        interactor?.getQuickAnswers()
    }

    override fun updateQuickAnswers(token: String, answers: List<QuickAnswerModel>) {
        view?.showProgress(true)
        interactor?.postQuickAnswers(token, answers)
    }

    private fun onUpdateQuickAnswers(result: Resource<ResultModel<UpdateLoginModel>>?) {
        // This runs for every emission, even a null one or one that is neither success nor error,
        // so the spinner from updateQuickAnswers hides on the first post result.
        view?.showProgress(false)
        if (result != null) {
            if (result.status.isSuccess) {
                view?.showUpdateDone(result.data?.data)
            } else if (result.status.isError) {
                view?.showError(true, result.error?.errors?.message)
            }
        }
    }

}
