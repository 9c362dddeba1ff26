/*
 * Defines the presenter for the gift dialog, which adds one operation that requests the gift
 * packages.
 */
package com.syrotra.android.ui.payment.giftdialog.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IGiftDialogPresenter : IBasePresenter {
    fun getGiftPackages()
}
