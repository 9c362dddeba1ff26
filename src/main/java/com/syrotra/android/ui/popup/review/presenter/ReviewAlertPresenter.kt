/*
 * Connects the review view to its interactor. The constructor subscribes to review results, and
 * postReview forwards user input. onReview then routes each result to the view as either a finish
 * message or an error.
 */
package com.syrotra.android.ui.popup.review.presenter

import androidx.lifecycle.Observer
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.popup.review.interactor.IReviewAlertInteractor
import com.syrotra.android.ui.popup.review.view.IReviewAlertView

class ReviewAlertPresenter<V,I>(view: V, interactor: I)
    : BasePresenter<V, I>(view, interactor),
    IReviewAlertPresenter
    where V: IReviewAlertView, I: IReviewAlertInteractor {

    init {
        // Subscribing in init means the callback is registered before any postReview call can
        // happen.
        interactor?.observerReview(Observer(this::onReview))
    }

    private fun onReview(result: Resource<ResultModel<CommonModel>>?) {
        // Null results, and statuses that match neither check, are ignored.
        if (result?.status?.isSuccess == true) {
            view?.isReviewFinish(result.data?.data?.message)
        } else if (result?.status?.isError == true) {
            view?.showError(true, result.error?.errors?.message )
        }
    }

    override fun postReview(token: String, starNumber: Float, comment: String) {
        interactor?.postReview(token , starNumber , comment)
    }

}
