/*
 * Requests one page of who-like-me entries; pageIndex and pageItems go unchanged to CallApi, and
 * the paged Resource result arrives in mResult for observers.
 */
package com.syrotra.android.data.api.wholikeme

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.model.network.Resource

class WhoLikeMeViewModel: ViewModel() {
    var response: CallApi = CallApi()
    var mResult = MediatorLiveData<Resource<ResultPageModels<WhoLikeMeModel>>>()

    fun getLisWhoLikeMe(auth: String, pageIndex: Int, pageItems: Int) {
        response.getListWhoLikeMe(auth, pageIndex, pageItems, mResult)
    }
}
