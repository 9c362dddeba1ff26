/*
 * Forwards interest requests to CallApi, passing auth, language or the JSON body through unchanged
 * along with the live data field that CallApi fills with the outcome.
 */
package com.syrotra.android.data.api.interest

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

class InterestViewModel : ViewModel() {
    var response = CallApi()
    /**
     * updateInterests results go to mResult and getInterests lists to mResults; observe the
     * one matching the call.
     */
    var mResult = MediatorLiveData<Resource<ResultModel<InterestModel>>>()
    var mResults: MediatorLiveData<Resource<ResultModels<InterestModel>>> =
        MediatorLiveData<Resource<ResultModels<InterestModel>>>()

    /**
     * Language is passed as given, and the list arrives in mResults, not mResult.
     */
    fun getInterests(auth: String, language: String) {
        response.getInterests(auth, language, mResults)
    }

    /**
     * The JSON body is sent as the caller built it, and this view model adds no fields.
     */
    fun updateInterests(auth: String, json: JsonObject) {
        response.postUpdationInterests(auth, json, mResult)
    }

}
