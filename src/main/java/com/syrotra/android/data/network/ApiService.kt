/*
 * Declares the backend's HTTP endpoints as a Retrofit interface and holds the factory that builds
 * their implementation. The companion keeps one shared OkHttp builder, one Retrofit builder and
 * the last built Retrofit. getApiService sets 30-second timeouts, appends interceptors, attaches a
 * freshly built client and creates the proxy. The auth overload also registers an
 * AuthenticationInterceptor and rebuilds only conditionally. Requests from any proxy these methods
 * return pass a header interceptor that stamps the platform and app version. Most methods return
 * LiveData<Resource<...>> through the registered call adapter, while sendNotify returns a plain
 * Call.
 */
package com.syrotra.android.data.network

import androidx.lifecycle.LiveData

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.EmailVerificationModel
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ReportModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.utils.AuthenticationInterceptor
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.room.entity.DiscoverData
import com.google.gson.JsonObject

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import java.util.concurrent.TimeUnit

interface ApiService {

    /**
     * State here is shared by every caller. httpClient and builder are mutable builders that both
     * getApiService overloads modify in place, and retrofit holds whichever instance was built
     * last.
     */
    companion object Factory {

        /**
         * Read once when the companion is initialised, and the JVM property syrotra.baseUrl
         * overrides the fallback host. Changing the property later has no effect because builder
         * has already captured the value.
         */
        private var BASE_URL = System.getProperty("syrotra.baseUrl") ?: "https://admin.backend.example"
        private val httpClient = OkHttpClient.Builder()
        /**
         * LiveDataCallAdapterFactory is registered so Retrofit can produce the LiveData return
         * types declared below. Gson converts JsonObject bodies, non-file multipart parts and the
         * response models.
         */
        private val builder = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())

        /**
         * Built before any client is attached, so Retrofit supplies its own default OkHttpClient
         * without the timeouts or interceptors configured below, until a getApiService method
         * replaces it.
         */
        private var retrofit: Retrofit = builder.build()

        /**
         * Applies the timeouts and a header interceptor to the shared builder, then always builds
         * a fresh client and Retrofit. The returned proxy therefore also carries every interceptor
         * that earlier calls of either overload added to httpClient.
         */
        fun getApiService(): ApiService {
            httpClient.connectTimeout(30, TimeUnit.SECONDS)
            httpClient.readTimeout(30, TimeUnit.SECONDS)
            httpClient.writeTimeout(30, TimeUnit.SECONDS)
            httpClient.addInterceptor(getHeaderInterceptor())

            // The client must be attached before builder.build(), otherwise the new Retrofit would
            // keep the previous client.
            builder.client(httpClient.build())
            retrofit = builder.build()
            return retrofit.create(ApiService::class.java)
        }

        /**
         * Uses the same timeouts as the no-argument overload, but Retrofit is rebuilt only inside
         * the check below. When the check finds the interceptor present, the previously built
         * retrofit is returned, and the header interceptor just appended to httpClient reaches no
         * client yet.
         */
        fun getApiService(auth: String): ApiService {
            httpClient.connectTimeout(30, TimeUnit.SECONDS)
            httpClient.readTimeout(30, TimeUnit.SECONDS)
            httpClient.writeTimeout(30, TimeUnit.SECONDS)

            // A new AuthenticationInterceptor is created on every call, so the contains check
            // depends on how that class defines equals.
            val interceptor = AuthenticationInterceptor(auth)

            httpClient.addInterceptor(getHeaderInterceptor())
            // The client is rebuilt only when this auth interceptor is not registered yet
            if(!httpClient.interceptors().contains(interceptor)) {
                httpClient.addInterceptor(interceptor)
                builder.client(httpClient.build())
                retrofit = builder.build()
            }

            return retrofit.create(ApiService::class.java)
        }

        /**
         * Returns a new interceptor on each call. The lambda reads Utils().appVersion per request,
         * so the version header reflects the value at send time, not at registration.
         */
        private fun getHeaderInterceptor(): Interceptor {
            return Interceptor {
                // header() replaces any existing value of the same name, so repeated registrations
                // of this interceptor still leave one os and one version header.
                val request = it.request().newBuilder()
                    .header("os","Android")
                    .header("version", Utils().appVersion)
                    .build()

                return@Interceptor it.proceed(request)
            }
        }

    }

    /**
     * Paths start with a slash, so Retrofit resolves them against the host root of BASE_URL and
     * drops any path segment the base URL carries.
     */
    @GET("/api/location/country")
    fun getListCountry(): LiveData<Resource<ResultModels<CountryModel>>>

    @GET("/api/location/city/{code}")
    fun getListCityWithCode(@Path("code") code: String): LiveData<Resource<ResultModels<CityModel>>>

    /**
     * Several methods target PUT /api/user/update. The form-encoded ones send only their named
     * fields, while updateLogin, updateLoginQuickAnswer and postUpdationInterest send a raw JSON
     * body, and each declares its own response type.
     */
    @FormUrlEncoded
    @PUT("/api/user/update")
    fun updateLoginLocation (
        @Field("country") country: String?,
        @Field("city") city: String?
    ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @FormUrlEncoded
    @PUT("/api/user/update")
    fun updateLoginLanguage(@Field("language") language: String): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @FormUrlEncoded
    @PUT("/api/user/update")
    fun updateLoginFcmToken ( @Field("fcm_token") fcm: String ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @PUT("/api/user/update")
    fun updateLogin ( @Body json: JsonObject ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @POST("/api/user/report/change-read-notify")
    fun postReadNotification (): LiveData<Resource<ResultModel<CommonModel>>>


    @FormUrlEncoded
    @PUT("/api/user/update")
    fun updateLoginFull ( @Field("name") name: String?,
                          @Field("birthday") birth: String?,
                          @Field("height") heigth: String?,
                          @Field("religion") religion: String?,
                          @Field("education") education: String?,
                          @Field("occupation") occupation: String?,
                          @Field("sumary") sumary: String?,
                          @Field("information") information: String?,
                          @Field("email") email: String?,
                          @Field("phone") phone: String?
    ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    /**
     * Every field except gender is non-null, so all of them are always sent, and a null gender is
     * left out.
     */
    @FormUrlEncoded
    @PUT("/api/user/updateV2")
    fun updateUserLogin ( @Field("gender") gender: Int?,
                          @Field("email") email: String,
                          @Field("name") name: String,
                          @Field("birthday") birth: String,
                          @Field("religion") religion: String,
                          @Field("occupation") occupation: String,
                          @Field("education") education: String,
                          @Field("height") height: String,
                          @Field("school") school : String
    ): LiveData<Resource<ResultModel<UserModel>>>


    @Multipart
    @POST("/api/user/upload/avatar")
    fun uploadAvatar ( @Part file: MultipartBody.Part, @Part("location") location: Int ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @HTTP(path = "/api/user/upload/avatar", method = "DELETE", hasBody = true)
    fun deleteAvatar ( @Body position: RequestBody ): LiveData<Resource<ResultModel<UpdateLoginModel>>>


    @FormUrlEncoded
    @POST("/api/auth/login")
    fun login ( @Field("facebook_token") token: String,
                @Field("firebase_uid") user_uid: String ): LiveData<Resource<ResultModel<UserModel>>>

    @FormUrlEncoded
    @POST("/api/auth/loginbyphone")
    fun loginByPhone ( @Field("firebase_token") firebase_token: String ): LiveData<Resource<ResultModel<UserModel>>>


    @PUT("/api/user/update")
    fun updateLoginQuickAnswer ( @Body json: JsonObject ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @PUT("/api/user/updateByPhone")
    fun updateLoginByPhone ( @Body json: JsonObject): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @FormUrlEncoded
    @PUT("/api/user/update")
    fun updateLoginFcm ( @Field("fcm_token") fcm: String,
                         @Field("language") language: String ): LiveData<Resource<ResultModel<UpdateLoginModel>>>


    @POST("/api/user/sendNotification")
    fun sendNotification ( @Body json: JsonObject ): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    /**
     * Returns a Retrofit Call instead of LiveData, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @POST("/api/user/push/{id}")
    fun sendNotify ( @Path("id") id: Int
                     , @Body jsonBody: JsonObject ): Call<Resource<UpdateLoginModel>>

    @POST("/api/user/like")
    fun likeUser ( @Body json: JsonObject ): LiveData<Resource<ResultModel<LikePassModel>>>

    @POST("/api/user/direct_message")
    fun postDirectMessage (@Body json: JsonObject): LiveData<Resource<ResultModel<DirectMessageModel>>>

    /**
     * lang travels as a request header here, while getInterests and getQuickAnswers pass the
     * language as a query parameter.
     */
    @POST("/api/user/report/user")
    fun postReportUser ( @Header("lang") lang: String,
                         @Body json: JsonObject ): LiveData<Resource<ResultModel<ReportModel>>>

    @POST("/api/feedback")
    fun postReview ( @Header("lang") lang: String,
                     @Body json: JsonObject ): LiveData<Resource<ResultModel<CommonModel>>>

    @PUT("/api/user/update")
    fun postUpdationInterest ( @Body json: JsonObject ): LiveData<Resource<ResultModel<InterestModel>>>

    @POST("/api/user/dislike")
    fun dislikeUser ( @Body json: JsonObject ): LiveData<Resource<ResultModel<CommonModel>>>

    @GET("/api/util/interests")
    fun getInterests ( @Query("lang") lang: String): LiveData<Resource<ResultModels<InterestModel>>>

    @GET("/api/util/questions")
    fun getQuickAnswers ( @Query("lang") lang: String): LiveData<Resource<ResultModels<QuickAnswerModel>>>

    @GET("/api/util/verify-email")
    fun verifyEmail ( @Query("email") email: String ): LiveData<Resource<ResultModel<EmailVerificationModel>>>

    @GET("/api/user/list_who_likes_me")
    fun getListWhoLikeMe (
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): LiveData<Resource<ResultPageModels<WhoLikeMeModel>>>

    @GET("/api/user/discover")
    fun getListDiscover (
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): LiveData<Resource<ResultPageModels<DiscoverData>>>

    @GET("/api/user/list_unmatch")
    fun getListUnmatch (): LiveData<Resource<ResultModels<UserModel>>>

    @FormUrlEncoded
    @POST("/api/user/unmatch")
    fun unmatch (@Field("matching_id") matching_id: Int): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @FormUrlEncoded
    @POST("/api/user/pass")
    fun passUser (@Field("matching_id") id: Int): LiveData<Resource<ResultModel<LikePassModel>>>


    @GET("/api/user/profile/{id}")
    fun getProfile (@Path("id") id: String): LiveData<Resource<ResultModel<UserModel>>>

    @GET("/api/user/profile_by_ids/{id}")
    fun getListUser (@Path("id") id:String): LiveData<Resource<ResultModels<UserModel>>>

    @POST("/api/user/point/add")
    fun addPoint (): LiveData<Resource<ResultModel<UpdateLoginModel>>>

    @GET("/api/sticker/list")
    fun getStickers (): LiveData<Resource<ResultModel<List<StickersModel>>>>

    @GET("/api/payment/packages")
    fun getPaymentPackages (): LiveData<Resource<ResultPaymentModels<PaymentPackageModel>>>

    @POST("/api/payment/verify/transaction")
    fun verifyPaymentTransaction (@Body json: JsonObject): LiveData<Resource<ResultModel<VerifyPaymentModel>>>
}
