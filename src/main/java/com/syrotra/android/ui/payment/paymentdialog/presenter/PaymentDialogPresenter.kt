/*
 * Drives the payment package list. The constructor subscribes to the interactor's results, so the
 * subscription exists before getPaymentPackages can be called. getPaymentPackages only forwards
 * the request to the interactor. Each delivered Resource goes through resultListPackages, which
 * shows the package list, shows an error, or leaves the view unchanged.
 */
package com.syrotra.android.ui.payment.paymentdialog.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.payment.paymentdialog.interactor.IPaymentDialogInteractor
import com.syrotra.android.ui.payment.paymentdialog.view.IPaymentDialogView

class PaymentDialogPresenter<V: IPaymentDialogView, I: IPaymentDialogInteractor> (view: V, interactor: I): BasePresenter<V, I>(view, interactor), IPaymentDialogPresenter {
    init {
        // Registered at construction, so results of any later getPaymentPackages call reach
        // resultListPackages.
        interactor?.observerViewModel(Observer {
            resultListPackages(it)
        })
    }

    override fun getPaymentPackages() {
        interactor?.getPaymentPackages()
    }

    // obtain info of package list and promotion info
    private fun resultListPackages(result: Resource<ResultPaymentModels<PaymentPackageModel>>?) {
        // A null result shows an error without a message, because also returns result and run runs
        // only on null; other statuses are ignored.
        result?.also {
            if (it.status.isSuccess) {
                view?.onListPaymentPackages(it.data?.data, it.data?.promotion_info)
            } else
                if (it.status.isError) {
                    view?.showError(true, it.error?.errors?.message)
                }
        } ?: run { view?.showError(true) }
    }
}
