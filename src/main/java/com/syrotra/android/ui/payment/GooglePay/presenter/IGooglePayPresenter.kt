/*
 * The contract the Google Pay view calls to verify a purchase token for a chosen package.
 */
package com.syrotra.android.ui.payment.GooglePay.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IGooglePayPresenter : IBasePresenter {
  fun verifyPaymentTransaction(
    token: String,
    transaction_id: String,
    selected_package_id: Int,
    isPromotion: Boolean
  )
}
