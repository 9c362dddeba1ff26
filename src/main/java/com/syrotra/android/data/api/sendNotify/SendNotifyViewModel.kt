package com.syrotra.android.data.api.sendNotify

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

class SendNotifyViewModel : ViewModel() {
    var mResult: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>> =
        MediatorLiveData()
    var response = CallApi()

    fun sendNotification(token: String, json: JsonObject) {
        // Returns nothing; callers observe mResult. Reassigning it after this call leaves the
        // request holding the old object.
        response.sendNotification(token, json, mResult)
    }
}
