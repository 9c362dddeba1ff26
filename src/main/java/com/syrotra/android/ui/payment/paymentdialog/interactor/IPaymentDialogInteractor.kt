/*
 * Contract for the payment dialog's data access: getPaymentPackages requests the packages, and
 * observerViewModel registers the callback that receives each Resource result.
 */
package com.syrotra.android.ui.payment.paymentdialog.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IPaymentDialogInteractor : IBaseInteractor {
    fun getPaymentPackages()
    fun observerViewModel(callback: Observer<Resource<ResultPaymentModels<PaymentPackageModel>>>)
}
