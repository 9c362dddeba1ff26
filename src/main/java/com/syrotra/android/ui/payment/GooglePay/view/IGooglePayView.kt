/*
 * The base view plus a success callback whose verified payment may be null.
 */
package com.syrotra.android.ui.payment.GooglePay.view

import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.ui.base.view.IBaseView

interface IGooglePayView : IBaseView {
  fun onVerifySuccess(verifyResult: VerifyPaymentModel?)
}
