package com.syrotra.android.data.api.discover

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.utils.room.entity.DiscoverData

class DiscoverViewModel : ViewModel() {
    var response = CallApi()
    var mResult = MediatorLiveData<Resource<ResultPageModels<DiscoverData>>>()

    /**
     * indexPage and pageItems are passed through unchanged, and every page request reports into
     * the same mResult.
     */
    fun getLisDiscover(auth: String, indexPage: Int, pageItems: Int) {
        response.getListDiscover(auth, indexPage, pageItems, mResult)
    }
}
