/*
 * Wraps each card-page server action in an anonymous NetworkBoundResource. Every method hands the
 * caller's MediatorLiveData to that resource and supplies createCall as one call on
 * ApiService.getApiService(token). It then starts the resource with request(). The repository
 * keeps no state, so a result reaches the caller only through the LiveData it passed in. The token
 * is supplied on every call rather than stored.
 */
package com.syrotra.android.ui.card.page

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.syrotra.android.App
import com.syrotra.android.data.network.ApiService
import com.syrotra.android.data.network.NetworkBoundResource
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ReportModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.google.gson.JsonObject

/**
 * Holds no fields, so one instance can serve several view models, because each call carries its
 * own token and target LiveData.
 */
class CardDataRepository {
    /**
     * The JSON body goes straight to ApiService.likeUser without being read or checked here.
     */
    fun likeUser(liveData: MediatorLiveData<Resource<ResultModel<LikePassModel>>>, token: String, json: JsonObject) {
        object : NetworkBoundResource<ResultModel<LikePassModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<LikePassModel>>> = ApiService.getApiService(token).likeUser(json)
        }.request()
    }

    /**
     * Dislike answers with a CommonModel rather than a LikePassModel, so its result needs a
     * LiveData of a different type from the one used by like and pass.
     */
    fun dislikeUser(liveData: MediatorLiveData<Resource<ResultModel<CommonModel>>>, token: String, json: JsonObject) {
        object : NetworkBoundResource<ResultModel<CommonModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<CommonModel>>> = ApiService.getApiService(token).dislikeUser(json)
        }.request()
    }

    /**
     * Takes a bare numeric user id instead of a JSON body, yet fills a LiveData of the same
     * LikePassModel type as likeUser, so one LiveData can serve both actions.
     */
    fun passUser(liveData: MediatorLiveData<Resource<ResultModel<LikePassModel>>>, token: String, userId: Int) {
        object : NetworkBoundResource<ResultModel<LikePassModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<LikePassModel>>> = ApiService.getApiService(token).passUser(userId)
        }.request()
    }

    fun postDirectMessage(liveData: MediatorLiveData<Resource<ResultModel<DirectMessageModel>>>, token: String, json: JsonObject) {
        object : NetworkBoundResource<ResultModel<DirectMessageModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<DirectMessageModel>>> = ApiService.getApiService(token).postDirectMessage(json)
        }.request()
    }

    fun postReportUser(liveData: MediatorLiveData<Resource<ResultModel<ReportModel>>>, token: String, json: JsonObject) {
        object : NetworkBoundResource<ResultModel<ReportModel>>(liveData) {
            /**
             * The language comes from App.bg.lang, not from the caller; postReview does the
             * same.
             */
            override fun createCall(): LiveData<Resource<ResultModel<ReportModel>>> = ApiService.getApiService(token).postReportUser(App.bg.lang, json)
        }.request()
    }

    /**
     * Sends no body or arguments besides the token.
     */
    fun postReadNotification(liveData: MediatorLiveData<Resource<ResultModel<CommonModel>>>, token: String) {
        object : NetworkBoundResource<ResultModel<CommonModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<CommonModel>>> = ApiService.getApiService(token).postReadNotification()
        }.request()
    }

    fun postReview(liveData: MediatorLiveData<Resource<ResultModel<CommonModel>>>, token: String, json: JsonObject) {
        object : NetworkBoundResource<ResultModel<CommonModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<CommonModel>>> = ApiService.getApiService(token).postReview(App.bg.lang, json)
        }.request()
    }
}
