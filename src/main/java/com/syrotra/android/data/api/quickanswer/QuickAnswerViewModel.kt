/*
 * Holds two separate result streams for quick answers. getQuickAnswer fills liveData with the list
 * for a given token and language, while postQuickAnswers sends edits and reports through mResult.
 * Both requests go through the same CallApi instance, so an observer must watch the LiveData that
 * matches the call it made.
 */
package com.syrotra.android.data.api.quickanswer

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

class QuickAnswerViewModel : ViewModel() {
    var mResult: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>> =
        MediatorLiveData()
    var liveData: MediatorLiveData<Resource<ResultModels<QuickAnswerModel>>> =
        MediatorLiveData()
    var response = CallApi()

    fun getQuickAnswer(token: String, lang: String) {
        response.getQuickAnswers(token, lang, liveData)
    }

    /**
     * Uses mResult, not liveData, although both calls share one CallApi instance.
     */
    fun postQuickAnswers(auth: String, json: JsonObject) {
        response.updateQuickAnswers(auth, json, mResult)
    }
}
