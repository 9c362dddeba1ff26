/*
 * Submits a user report, given a token and a JSON body, through CardDataRepository and exposes the
 * repository's answer in mData.
 */
package com.syrotra.android.data.api.report

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.model.ReportModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.card.page.CardDataRepository
import com.google.gson.JsonObject

class ReportViewModel : ViewModel() {
    var mData: MediatorLiveData<Resource<ResultModel<ReportModel>>> = MediatorLiveData()
    private val mRepository = CardDataRepository()

    fun postReport(token: String, json: JsonObject) {
        // The repository takes the holder first and then the token and body, while the
        // CallApi-based calls take the holder last.
        mRepository.postReportUser(mData, token, json)
    }
}
