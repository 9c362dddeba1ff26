/*
 * Connects the Google Pay view to its interactor. verifyPaymentTransaction passes the request to
 * the interactor, and an androidx Observer, registered once when the presenter is built, sends
 * each result back through resultVerifyPayment to the view.
 */
package com.syrotra.android.ui.payment.GooglePay.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.payment.GooglePay.interactor.IGooglePayInteractor
import com.syrotra.android.ui.payment.GooglePay.view.IGooglePayView

class GooglePayPresenter<V : IGooglePayView, I : IGooglePayInteractor> constructor(
  view: V?,
  interactor: I?
) :
  BasePresenter<V, I>(view, interactor), IGooglePayPresenter {

  override fun verifyPaymentTransaction(
    token: String,
    transaction_id: String,
    selected_package_id: Int,
    isPromotion: Boolean
  ) {
    interactor?.verifyPaymentTransaction(token, transaction_id, selected_package_id, isPromotion)
  }

  init {
    // This runs in init, after BasePresenter has stored the interactor, so every emitted result
    // reaches resultVerifyPayment. A null interactor means nothing is observed.
    interactor?.observerViewModel(Observer {
      resultVerifyPayment(it)
    })
  }

  private fun resultVerifyPayment(result: Resource<ResultModel<VerifyPaymentModel>>?) {
    when {
      result != null -> {
        // A status that is neither success nor error falls through and leaves the view unchanged.
        when {
          result.status.isSuccess() -> view?.onVerifySuccess(result.data?.data)
          result.status.isError() -> view?.showError(true, result.error?.errors?.message)
        }
      }
      else -> view?.showError(true, null)
    }
  }
}
