/*
 * Declares the data-side contract for the liked-by list: a caller registers one observer for paged
 * results, then requests pages by token, index and size.
 */
package com.syrotra.android.ui.wholikemepage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IWhoLikeMeInteractor : IBaseInteractor {
    fun observerWhoLikeMe(callback:Observer<Resource<ResultPageModels<WhoLikeMeModel>>>)
    fun getListWhoLikeMe(token: String, pageIndex:Int, pageItems:Int)
}
