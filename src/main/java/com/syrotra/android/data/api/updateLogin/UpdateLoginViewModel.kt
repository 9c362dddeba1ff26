/*
 * Sends five profile-update requests through one CallApi instance, each passing the auth string,
 * its own fields and the same mResult holder.
 */
package com.syrotra.android.data.api.updateLogin

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

class UpdateLoginViewModel: ViewModel() {
    var response: CallApi = CallApi()
    /**
     * Shared by all five update methods, so an observer sees the latest result of whichever call
     * wrote last and cannot tell from the holder alone which request it belongs to.
     */
    var mResult = MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>()

    fun update(auth: String, json: JsonObject) {
        response.updateLogin(auth, json, mResult)
    }

    fun updateFcm(auth: String, fcm: String, lan: String) {
        response.updateLoginFcm(auth, fcm, lan, mResult)
    }

    fun updateLocation(auth: String, country: String, city: String) {
        response.updateLoginLocation(auth, country, city, mResult)
    }

    fun updateLanguage(auth: String, language: String) {
        response.updateLoginLanguage(auth, language, mResult)
    }

    fun updateFcmToken(auth: String, fcm: String) {
        response.updateFcm(auth, fcm, mResult)
    }
}
