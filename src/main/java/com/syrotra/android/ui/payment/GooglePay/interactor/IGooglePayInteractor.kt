/*
 * Sets the contract for the Google Pay interactor. It submits a transaction for verification using
 * a token, package id and promotion flag. It also registers an observer for the Resource-wrapped
 * verification result.
 */
package com.syrotra.android.ui.payment.GooglePay.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IGooglePayInteractor : IBaseInteractor {
    fun verifyPaymentTransaction( token: String,
                                  transaction_id: String,
                                  selected_package_id: Int,
                                  isPromotion: Boolean)
    fun observerViewModel(callback: Observer<Resource<ResultModel<VerifyPaymentModel>>>)



}
