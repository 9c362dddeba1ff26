/*
 * Declares the presenter action that forwards a review's token, rating and comment.
 */
package com.syrotra.android.ui.popup.review.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IReviewAlertPresenter: IBasePresenter {
    fun postReview(token: String, starNumber: Float, comment: String)
}
