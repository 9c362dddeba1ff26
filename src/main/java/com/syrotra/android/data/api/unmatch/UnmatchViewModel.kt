/*
 * Forwards the list and unmatch requests to a CallApi instance, handing each call the LiveData
 * holder that screens observe for its Resource result; the view model never sets those holders
 * itself.
 */
package com.syrotra.android.data.api.unmatch

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource

class UnmatchViewModel: ViewModel() {
    var response: CallApi = CallApi()
    var mListUnmatch = MediatorLiveData<Resource<ResultModels<UserModel>>>()
    /**
     * Kept separate from the list holder, so an unmatch result never replaces the loaded list.
     */
    var mResult = MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>()
    fun getListUnmatch(auth: String) {
        response.getListUnmatch(auth, mListUnmatch)
    }

    fun unmatch(auth: String, id: Int) {
        response.unmatch(auth, id, mResult)
    }
}
