/*
 * Sends a payment-verification request built from a token and a JSON body, and delivers the
 * outcome into liveData instead of returning it.
 */
package com.syrotra.android.data.api.payment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

class VerifyPaymentViewModel : ViewModel() {
    var liveData: MediatorLiveData<Resource<ResultModel<VerifyPaymentModel>>> =
        MediatorLiveData()
    var response = CallApi()

    fun verifyPaymentTransaction(token: String, json: JsonObject) {
        // token and json are forwarded unchanged, and this ViewModel neither inspects nor
        // validates either one.
        response.verifyPaymentTransaction(token, json, liveData)
    }
}
