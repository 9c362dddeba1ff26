/*
 * Connects the view and the interactor: the constructor subscribes to the interactor's results,
 * page requests pass straight through, and each emitted result reaches the view as a page or an
 * error.
 */
package com.syrotra.android.ui.wholikemepage.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.wholikemepage.interactor.IWhoLikeMeInteractor
import com.syrotra.android.ui.wholikemepage.view.IWhoLikeMeView

class WhoLikeMePresenter<V : IWhoLikeMeView, I : IWhoLikeMeInteractor>(view: V?, interactor: I?): BasePresenter<V, I>(view, interactor), IWhoLikeMePresenter {


    private var userId: Int = 0

    init {
               // With a null interactor no observer is registered, so results never reach the
               // view.
               interactor?.observerWhoLikeMe(Observer {

            resultListWhoLikeMe(it)
        })
    }

    fun resultListWhoLikeMe(result: Resource<ResultPageModels<WhoLikeMeModel>>?){
        if (result != null) {
            // Loading or other statuses, and a success with null data, match no branch, so the
            // view gets no call.
            when {
                result.status.isSuccess() && result.data != null -> {
                    view?.onListWhoLikeMe(result.data?.total_items ?: throw NullPointerException(), result.data?.data)
                }
                result.status.isError() -> {
                    view?.showError(true, result.error?.errors?.message)
                }
            }

        }else{
            // A null emission reaches the view as showError(false, null).
            view?.showError(false, null)
        }
    }

    override fun getListWhoLikeMe(token: String, pageIndex:Int, pageItems:Int) {
        interactor?.getListWhoLikeMe(token =token, pageIndex = pageIndex, pageItems = pageItems)
    }
}
