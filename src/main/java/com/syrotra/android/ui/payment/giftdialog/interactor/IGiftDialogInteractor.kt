/*
 * Defines the gift dialog's data source, where one call requests the packages and the other
 * registers a callback that receives each Resource-wrapped result.
 */
package com.syrotra.android.ui.payment.giftdialog.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IGiftDialogInteractor : IBaseInteractor {
    fun getGiftPackages()
    fun observerViewModel(callback: Observer<Resource<ResultPaymentModels<PaymentPackageModel>>>)
}
