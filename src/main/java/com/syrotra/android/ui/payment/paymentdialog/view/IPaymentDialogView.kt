/*
 * Receives payment packages and promotion info; either may be null when the successful response
 * lacks that field.
 */
package com.syrotra.android.ui.payment.paymentdialog.view

import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.PromotionInfo
import com.syrotra.android.ui.base.view.IBaseView

interface IPaymentDialogView : IBaseView {
    fun onListPaymentPackages(packages: List<PaymentPackageModel>?, info: PromotionInfo?)
}
