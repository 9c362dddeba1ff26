/*
 * Posts a review through CardDataRepository, passes the token and JSON body unchanged, and lets
 * the repository fill mData with its common result.
 */
package com.syrotra.android.data.api.review

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.card.page.CardDataRepository
import com.google.gson.JsonObject

class ReviewAlertViewModel : ViewModel() {
    /**
     * This is a public var, so if a new holder is assigned after postReview, the pending request
     * still writes to the earlier one.
     */
    var mData: MediatorLiveData<Resource<ResultModel<CommonModel>>> = MediatorLiveData()
    private val mRepository = CardDataRepository()

    fun postReview(token: String, json: JsonObject) {
        mRepository.postReview(mData, token, json)
    }
}
