/*
 * Defines the chats data contract as paired calls: each request method has an observer method that
 * delivers its result. sendNotify and unmatch both report a ResultModel of UpdateLoginModel.
 */
package com.syrotra.android.ui.chatspage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor
import com.google.gson.JsonObject

interface IChatsInteractor : IBaseInteractor {

    fun sendNotify(body: JsonObject)

    fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

    fun getListSticker()

    fun observerSticker(callback: Observer<Resource<ResultModel<List<StickersModel>>>>)

    fun unmatch(token: String, id: Int)

    fun observerUnmatch(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

    /**
     * The id is passed as text here, while unmatch takes a numeric id.
     */
    fun getListUser(id: String)

    fun observerListUser(callback: Observer<Resource<ResultModels<UserModel>>>)
}
