/*
 * Defines the view for the gift dialog, which receives the loaded gift packages and the promotion
 * info, either of which may be null.
 */
package com.syrotra.android.ui.payment.giftdialog.view

import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.PromotionInfo
import com.syrotra.android.ui.base.view.IBaseView

interface IGiftDialogView : IBaseView {
    fun onListGiftPackages(list: List<PaymentPackageModel>?, promotionInfo: PromotionInfo?)
}
