/*
 * Drives the gift package list. The constructor subscribes to the interactor's results, so the
 * subscription exists before getGiftPackages can be called. getGiftPackages only forwards the
 * request to the interactor. Each delivered Resource then goes through resultListPackages, which
 * shows the package list, shows an error, or leaves the view unchanged.
 */
package com.syrotra.android.ui.payment.paymentdialog.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.payment.giftdialog.interactor.IGiftDialogInteractor
import com.syrotra.android.ui.payment.giftdialog.presenter.IGiftDialogPresenter
import com.syrotra.android.ui.payment.giftdialog.view.IGiftDialogView

class GiftDialogPresenter<V: IGiftDialogView, I: IGiftDialogInteractor> (view: V, interactor: I): BasePresenter<V, I>(view, interactor), IGiftDialogPresenter {
    init {
        // Registered at construction, so results of any later getGiftPackages call reach
        // resultListPackages.
        interactor?.observerViewModel(Observer {
            resultListPackages(it)
        })
    }

    override fun getGiftPackages() {
        interactor?.getGiftPackages()
    }

    // obtain info of package list and promotion info
    private fun resultListPackages(result: Resource<ResultPaymentModels<PaymentPackageModel>>?) {
        // also returns result itself, so the run branch fires only when result is null; a status
        // that is neither success nor error leaves the view untouched.
        result?.also {
            if (it.status.isSuccess) {
                view?.onListGiftPackages(it.data?.data, it.data?.promotion_info)
            } else
                if (it.status.isError) {
                    // The message may be null when the error body lacks one; showError still
                    // receives true.
                    view?.showError(true, it.error?.errors?.message)
                }
        } ?: run { view?.showError(true) }
    }
}
