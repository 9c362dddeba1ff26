/*
 * Lists the actions the direct-message popup's view can trigger: post a direct message, send a
 * notification body, and like a user with a message.
 */
package com.syrotra.android.ui.chatspage.directmsgpopup.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter
import com.google.gson.JsonObject

import org.json.JSONException

interface IDirectMessagePresenter : IBasePresenter {
    @Throws(JSONException::class)
    fun postDirectMessage(token: String, userId: Int)
    fun sendNotify(body: JsonObject)
    fun isLike(userId: Int, message: String)
}
