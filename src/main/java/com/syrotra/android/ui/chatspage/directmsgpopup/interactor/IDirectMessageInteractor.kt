/*
 * Declares what the direct-message presenter can ask of its data layer. There are three requests:
 * send a direct message, send a notification and like a user. Each is paired with an observer
 * registration that delivers that request's result wrapped in Resource and ResultModel.
 * postDirectMessage may throw JSONException while it builds its body.
 */
package com.syrotra.android.ui.chatspage.directmsgpopup.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor
import com.google.gson.JsonObject

import org.json.JSONException

interface IDirectMessageInteractor : IBaseInteractor {
    @Throws(JSONException::class)
    fun postDirectMessage(token: String, userId: Int)
    fun observerDirectMessage(callback: Observer<Resource<ResultModel<DirectMessageModel>>>)
    fun sendNotify(body: JsonObject)
    fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
    fun isLike(userId: Int, message: String)
    fun observerLikeViewModel(callback: Observer<Resource<ResultModel<LikePassModel>>>)
}
