/*
 * Hands direct-message posts and user likes to a CardDataRepository, passing the token and JSON
 * body through unchanged with the live data that receives the result.
 */
package com.syrotra.android.data.api.directmessage

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.card.page.CardDataRepository
import com.google.gson.JsonObject

class DirectMessageViewModel : ViewModel() {

    private val mRepository = CardDataRepository()
    /**
     * Each request type has its own field, and repeated posts all report into this same object.
     */
    var mData = MediatorLiveData<Resource<ResultModel<DirectMessageModel>>>()
    var mLikeData = MediatorLiveData<Resource<ResultModel<LikePassModel>>>()

    fun postDirectMessage(token: String, json: JsonObject) {
        mRepository.postDirectMessage(mData, token, json)
    }
    fun likeUser(token: String, json: JsonObject) {
        mRepository.likeUser(mLikeData, token, json)
    }
}
