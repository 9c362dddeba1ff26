/*
 * Requests a point award for the user identified by auth and publishes the outcome through
 * mResult, which uses the same update-login result type as the quick-answer and notification
 * calls.
 */
package com.syrotra.android.data.api.point

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource

class PointViewModel : ViewModel() {
    var mResult: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>> =
        MediatorLiveData()
    var response = CallApi()

    fun addPoint(auth: String) {
        response.addPoint(auth, mResult)
    }
}
