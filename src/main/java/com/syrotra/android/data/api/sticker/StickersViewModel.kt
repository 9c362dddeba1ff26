/*
 * Loads the sticker list without any token or parameters and exposes it, wrapped in Resource and
 * ResultModel, through mResult.
 */
package com.syrotra.android.data.api.sticker

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.network.Resource

class StickersViewModel : ViewModel() {
    var mResult: MediatorLiveData<Resource<ResultModel<List<StickersModel>>>> =
        MediatorLiveData()
    var response = CallApi()

    fun getStickers() {
        // Nothing is returned, so observe mResult for the list.
        response.getStickers(mResult)
    }
}
