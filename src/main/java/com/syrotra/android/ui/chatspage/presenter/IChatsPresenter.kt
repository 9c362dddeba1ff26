/*
 * Lists the chats actions a view can trigger; results come back through view callbacks, not return
 * values.
 */
package com.syrotra.android.ui.chatspage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter
import com.google.gson.JsonObject

interface IChatsPresenter : IBasePresenter {
    fun sendNotify(body: JsonObject)
    fun getStickers()
    fun getUserById(id: String)
    fun unmatch(token: String, id: Int)
}
