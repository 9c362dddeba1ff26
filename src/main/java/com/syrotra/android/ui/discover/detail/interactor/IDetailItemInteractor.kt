/*
 * Declares the detail screen's data operations in pairs: a request method that starts a like,
 * point addition or profile load, and an observer method that receives that request's Resource
 * result.
 */
package com.syrotra.android.ui.discover.detail.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

import org.json.JSONException

interface IDetailItemInteractor : IBaseInteractor {
    /**
     * JSONException is declared because the like request body is built with org.json.
     */
    @Throws(JSONException::class)
    fun isLike(userId: Int)
    fun observerLikeViewModel(callback: Observer<Resource<ResultModel<LikePassModel>>>)

    fun doAddPoint()
    fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

    fun getProfile(userId: String)
    fun observerProfileViewModel(callback: Observer<Resource<ResultModel<UserModel>>>)
}
