/*
 * Fetches a user list for the given auth and id by passing both to CallApi, along with the mResult
 * holder that the screen observes.
 */
package com.syrotra.android.data.api.user

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource

class UserViewModel: ViewModel() {
    var response: CallApi = CallApi()
    var mResult = MediatorLiveData<Resource<ResultModels<UserModel>>>()

    fun getListUser(auth: String, id: String) {
        response.getListUser(auth, id, mResult)
    }
}
