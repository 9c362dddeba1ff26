/*
 * Forwards like, dislike and pass actions to a CardDataRepository it owns. Like and pass both
 * publish into mData, so the LiveData alone does not show which action produced a result.
 */
package com.syrotra.android.ui.card.page

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

class LikePassViewModel  : ViewModel() {
    private val mRepository = CardDataRepository()
    var mData: MediatorLiveData<Resource<ResultModel<LikePassModel>>> = MediatorLiveData()
    /**
     * Kept separate because dislike results are CommonModel, not LikePassModel.
     */
    var mDisLikeData: MediatorLiveData<Resource<ResultModel<CommonModel>>> = MediatorLiveData()

    fun likeUser(token: String, json: JsonObject) {
        mRepository.likeUser(mData, token, json)
    }

    fun dislikeUser(token: String, json: JsonObject) {
        mRepository.dislikeUser(mDisLikeData, token, json)
    }

    fun passUser(token: String, userId: Int) {
        mRepository.passUser(mData, token, userId)
    }
}
