/*
 * Wraps each backend call in an anonymous NetworkBoundResource that is bound to a MediatorLiveData
 * supplied by the caller. Each method overrides createCall to pick an ApiService and return that
 * endpoint's LiveData, then calls request() at once. No method returns anything, so callers must
 * keep and observe the MediatorLiveData they pass in. A few public calls use one lazily built
 * service. The rest get a service from ApiService.Factory for that call, passing a token for
 * signed-in endpoints, and pass their other arguments through unchanged.
 */
package com.syrotra.android.data.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.syrotra.android.data.network.ApiService
import com.syrotra.android.data.network.NetworkBoundResource
import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.utils.room.entity.DiscoverData
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no state other than the lazily built service, so one instance can be shared, and its
 * methods can be called in any order.
 */
class CallApi {

    /**
     * Built on first use by login, loginByPhone or getStickers, through the no-argument factory,
     * and reused after that. Kotlin's default lazy is synchronized, so concurrent first calls
     * still build it only once.
     */
    private val service: ApiService by lazy { ApiService.Factory.getApiService() }

    fun login(
            token: String,
            user_uid: String,
            liveData: MediatorLiveData<Resource<ResultModel<UserModel>>>
    ) {
        // Each method follows this pattern: an anonymous subclass takes the caller's
        // MediatorLiveData, supplies createCall, and request() starts the work right away. What
        // request() does with createCall's LiveData, and when, is decided inside
        // NetworkBoundResource.
        object : NetworkBoundResource<ResultModel<UserModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UserModel>>> {
                // The token goes to the endpoint as an argument together with user_uid; it is not
                // used to choose the service.
                return service.login(token, user_uid)
            }
        }.request()
    }

    fun loginByPhone(
            token: String,
            liveData: MediatorLiveData<Resource<ResultModel<UserModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UserModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UserModel>>> {
                // Like login, this uses the shared tokenless service and sends the token only as
                // an argument.
                return service.loginByPhone(token)
            }
        }.request()
    }

    fun getProfile(
            token: String,
            user_id: String,
            liveData: MediatorLiveData<Resource<ResultModel<UserModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UserModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UserModel>>> {
                // The token is given to the factory rather than to the endpoint, so the profile
                // request goes through a service built for that token; user_id selects whose
                // profile is fetched.
                return ApiService.Factory.getApiService(token).getProfile(user_id)
            }
        }.request()
    }


    fun updateLogin(
            auth: String,
            json: JsonObject,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // The JsonObject is sent as built by the caller; nothing here checks or changes
                // its fields.
                return ApiService.Factory.getApiService(auth).updateLogin(json)
            }
        }.request()
    }

    fun updateLoginLocation(
            auth: String,
            country: String,
            city: String,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // Country and city are passed as plain strings with no checks, so empty values
                // reach the endpoint unchanged.
                return ApiService.Factory.getApiService(auth).updateLoginLocation(country, city)
            }
        }.request()
    }

    fun updateQuickAnswers(
            auth: String,
            json: JsonObject,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                return ApiService.Factory.getApiService(auth).updateLoginQuickAnswer(json)
            }
        }.request()
    }

    fun updateLoginLanguage(
            auth: String,
            language: String,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                return ApiService.Factory.getApiService(auth).updateLoginLanguage(language)
            }
        }.request()
    }

    fun updateLoginFcm(
            auth: String,
            fcm : String,
            lan : String,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // Sends the language along with the FCM value; updateFcm further down calls a
                // different endpoint with the FCM value alone.
                return ApiService.Factory.getApiService(auth).updateLoginFcm(fcm, lan)
            }
        }.request()
    }

    fun unmatch(
            auth: String,
            id: Int,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // The id is an Int here, while getListUser takes its id as a String.
                return ApiService.Factory.getApiService(auth).unmatch(id)
            }
        }.request()
    }

    fun getListUnmatch(
            auth: String,
            liveData: MediatorLiveData<Resource<ResultModels<UserModel>>>
    ) {
        object : NetworkBoundResource<ResultModels<UserModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModels<UserModel>>> {
                // Takes no arguments besides auth, so the list is chosen by the authenticated
                // service alone.
                return ApiService.Factory.getApiService(auth).getListUnmatch()
            }
        }.request()
    }


    fun getStickers(
            liveData: MediatorLiveData<Resource<ResultModel<List<StickersModel>>>>
    ) {
        object : NetworkBoundResource<ResultModel<List<StickersModel>>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<List<StickersModel>>>> {
                // Uses the shared cached service, so stickers are fetched without any auth token.
                return service.getStickers()
            }
        }.request()
    }



    fun getListDiscover(
            auth: String,
            indexPage: Int,
            pageItems: Int,
            liveData: MediatorLiveData<Resource<ResultPageModels<DiscoverData>>>
    ) {
        object : NetworkBoundResource<ResultPageModels<DiscoverData>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultPageModels<DiscoverData>>> {
                // indexPage and pageItems are forwarded as given; which page number comes first
                // and any size limit are left to the server.
                return ApiService.Factory.getApiService(auth).getListDiscover(indexPage, pageItems)
            }
        }.request()
    }

    fun addPoint(
            auth: String,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                return ApiService.Factory.getApiService(auth).addPoint()
            }
        }.request()
    }


    fun uploadAvatar(
            auth: String,
            file: MultipartBody.Part,
            position: Int,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // The caller must already have wrapped the file as a multipart part; position is
                // sent as an Int next to it.
                return ApiService.Factory.getApiService(auth).uploadAvatar(file, position)
            }
        }.request()
    }

    fun deleteAvatar(
            auth: String,
            position: RequestBody,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // Unlike uploadAvatar, position arrives here as a RequestBody, so callers must
                // encode the slot themselves before calling.
                return ApiService.Factory.getApiService(auth).deleteAvatar(position)
            }
        }.request()
    }

    fun getListCountry(
            liveData: MediatorLiveData<Resource<ResultModels<CountryModel>>>
    ){
        object : NetworkBoundResource<ResultModels<CountryModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModels<CountryModel>>> {
                // Calls the no-argument factory on every call instead of reusing the cached
                // service field; the same holds for getListCity and getPaymentPackages.
                return ApiService.Factory.getApiService().getListCountry()
            }
        }.request()
    }

    fun getListCity(
            code: String,
            liveData: MediatorLiveData<Resource<ResultModels<CityModel>>>
    ){
        object : NetworkBoundResource<ResultModels<CityModel>>(liveData) {
            override fun createCall(): LiveData<Resource<ResultModels<CityModel>>> {
                // The code string is passed through to pick which country's cities come back.
                return ApiService.Factory.getApiService().getListCityWithCode(code)
            }
        }.request()
    }

    fun getListUser(
            auth : String,
            id : String,
            livedata : MediatorLiveData<Resource<ResultModels<UserModel>>>
    ){
        object : NetworkBoundResource<ResultModels<UserModel>>(livedata) {
            override fun createCall(): LiveData<Resource<ResultModels<UserModel>>> {
                // The lowercase livedata parameter is passed to the resource in the same way as
                // liveData elsewhere.
                return ApiService.Factory.getApiService(auth).getListUser(id)
            }
        }.request()
    }

    fun updateFcm(
            auth: String,
            fcm: String,
            liveData: MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>
    ) {
        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData){
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // Sends only the FCM value, to a different endpoint from updateLoginFcm.
                return ApiService.Factory.getApiService(auth).updateLoginFcmToken(fcm)
            }
        }.request()
    }
    // region who like me

    fun getListWhoLikeMe(auth: String,pageIndex : Int,pageItems : Int,liveData: MediatorLiveData<Resource<ResultPageModels<WhoLikeMeModel>>>){
        object : NetworkBoundResource<ResultPageModels<WhoLikeMeModel>>(liveData){
            override fun createCall(): LiveData<Resource<ResultPageModels<WhoLikeMeModel>>> {
                // Same paging pass-through as getListDiscover; the result type is
                // ResultPageModels, so the response carries page data.
                return  ApiService.Factory.getApiService(auth).getListWhoLikeMe(pageIndex,pageItems)
            }
        }.request()
    }

    // endregion

    //region interests

    fun postUpdationInterests(auth: String, json: JsonObject,liveData :MediatorLiveData<Resource<ResultModel<InterestModel>>>) {
        object: NetworkBoundResource<ResultModel<InterestModel>>(liveData){
            override fun createCall(): LiveData<Resource<ResultModel<InterestModel>>> {
                // Posts the caller's JsonObject and expects a single InterestModel back, while
                // getInterests returns a list.
                return ApiService.Factory.getApiService(auth).postUpdationInterest(json)
            }

        }.request()
    }

    fun getInterests(auth: String,language: String,liveData :MediatorLiveData<Resource<ResultModels<InterestModel>>>) {
        object: NetworkBoundResource<ResultModels<InterestModel>>(liveData){
            override fun createCall(): LiveData<Resource<ResultModels<InterestModel>>> {
                // Language selects the localized interest list and is sent as given.
                return ApiService.Factory.getApiService(auth).getInterests(language)
            }

        }.request()
    }

    //endregion

    //region sendNotification

    fun sendNotification(token: String,jsobObject :JsonObject, liveData :MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>){

        object : NetworkBoundResource<ResultModel<UpdateLoginModel>>(liveData){
            override fun createCall(): LiveData<Resource<ResultModel<UpdateLoginModel>>> {
                // Requests go through a service built for the given token, and the JsonObject is
                // forwarded untouched.
                return  ApiService.Factory.getApiService(token).sendNotification(jsobObject)
            }

        }.request()
    }

    fun getPaymentPackages(liveData: MediatorLiveData<Resource<ResultPaymentModels<PaymentPackageModel>>>){
        object : NetworkBoundResource<ResultPaymentModels<PaymentPackageModel>>(liveData){
            override fun createCall(): LiveData<Resource<ResultPaymentModels<PaymentPackageModel>>> {
                // Needs no token; the response type is ResultPaymentModels rather than
                // ResultModels.
                return ApiService.Factory.getApiService().getPaymentPackages()
            }

        }.request()
    }

    fun verifyPaymentTransaction(auth: String,json: JsonObject,liveData: MediatorLiveData<Resource<ResultModel<VerifyPaymentModel>>>){
        object : NetworkBoundResource<ResultModel<VerifyPaymentModel>>(liveData){

            override fun createCall(): LiveData<Resource<ResultModel<VerifyPaymentModel>>> {
                // The transaction JSON goes out exactly as the caller built it; the outcome comes
                // back as a VerifyPaymentModel through the caller's LiveData.
                return ApiService.Factory.getApiService(auth).verifyPaymentTransaction(json)
            }

        }.request()
    }

    fun getQuickAnswers(auth: String,lang: String,liveData: MediatorLiveData<Resource<ResultModels<QuickAnswerModel>>>){
        object : NetworkBoundResource<ResultModels<QuickAnswerModel>>(liveData){

            override fun createCall(): LiveData<Resource<ResultModels<QuickAnswerModel>>> {
                // Uses the auth-specific service with lang passed through, so each call may return
                // a different localized list.
                return ApiService.Factory.getApiService(auth).getQuickAnswers(lang)
            }

        }.request()
    }

    //endregion
}
