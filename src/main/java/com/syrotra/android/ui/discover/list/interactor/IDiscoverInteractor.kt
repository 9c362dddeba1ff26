/*
 * Declares discover-list operations in pairs: each request method starts work whose result reaches
 * the callback given to the matching observer method.
 */
package com.syrotra.android.ui.discover.list.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor
import com.syrotra.android.utils.room.entity.DiscoverData

interface IDiscoverInteractor : IBaseInteractor {

    fun getListDiscover(token: String, indexPage: Int, pageItems: Int)
    fun observerDiscover(callback: Observer<Resource<ResultPageModels<DiscoverData>>>)
    /**
     * Unlike getListDiscover, this takes no token, so the implementation must supply one itself.
     */
    fun doAddPoint()
    fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
    fun isLike(userId: Int, message: String)
    fun observerLikeViewModel(callback: Observer<Resource<ResultModel<LikePassModel>>>)
    fun isDislike(userId: Int)
    fun observerDislikeViewModel(callback: Observer<Resource<ResultModel<CommonModel>>>)

}
