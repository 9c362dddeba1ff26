/*
 * Declares the callback a view gets with the message of a finished review.
 */
package com.syrotra.android.ui.popup.review.view

import com.syrotra.android.ui.base.view.IBaseView

interface IReviewAlertView: IBaseView {
    fun isReviewFinish(message: String?)
}
