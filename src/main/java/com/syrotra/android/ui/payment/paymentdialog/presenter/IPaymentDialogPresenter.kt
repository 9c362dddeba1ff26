/*
 * Presenter contract exposing the single action that requests payment packages.
 */
package com.syrotra.android.ui.payment.paymentdialog.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IPaymentDialogPresenter : IBasePresenter {
    fun getPaymentPackages()
}
