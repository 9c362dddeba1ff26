/*
 * Declares the review contract: one call sends a token, star rating and comment, and another
 * registers an observer for the wrapped server result.
 */
package com.syrotra.android.ui.popup.review.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IReviewAlertInteractor : IBaseInteractor {
     fun postReview(token: String, starNumber: Float, comment: String)
     fun observerReview(callback: Observer<Resource<ResultModel<CommonModel>>>)
}
