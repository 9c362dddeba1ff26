/*
 * Connects discover-list requests to activity-scoped view models and hands their results back
 * through LiveData observers. Point, like and dislike requests read the token from
 * SplashActivity.User, while list requests take it as a parameter. Each observer method attaches
 * the caller's callback to one view model's LiveData, with the activity as lifecycle owner.
 * Results arrive only through those observers, never as return values. Like and dislike share one
 * LikePassViewModel but report through separate LiveData.
 */
package com.syrotra.android.ui.discover.list.interactor

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.discover.DiscoverViewModel
import com.syrotra.android.data.api.point.PointViewModel
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.card.page.LikePassViewModel
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.room.entity.DiscoverData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.uxcam.UXCam
import org.json.JSONObject

class DiscoverInteractor(val context: Context, val activity: FragmentActivity) : BaseInteractor(context), IDiscoverInteractor {

    val discover: DiscoverViewModel
    private val likeViewModel: LikePassViewModel
    private val pointViewModel: PointViewModel

    /**
     * The view models come from the activity scope, so anything else on the same activity that
     * asks for these classes gets the same instances and LiveData.
     */
    init {
        discover = ViewModelProviders.of(activity).get(DiscoverViewModel::class.java)
        likeViewModel = ViewModelProviders.of(activity).get(LikePassViewModel::class.java)
        pointViewModel = ViewModelProviders.of(activity).get(PointViewModel::class.java)
    }


    override fun getListDiscover(token: String, indexPage: Int, pageItems: Int) {
        discover.getLisDiscover(token, indexPage, pageItems)
    }

    override fun observerDiscover(callback: Observer<Resource<ResultPageModels<DiscoverData>>>) {
        // Observation follows the activity lifecycle; calling this again with another callback
        // adds a second observer rather than replacing the first.
        discover.mResult.observe(activity, callback)
    }

    override fun doAddPoint() {

        val token = SplashActivity.User.token
        pointViewModel.addPoint(token)
    }

    override fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        pointViewModel.mResult.observe(activity, callback)
    }

    override fun isLike(userId: Int, message: String) {
        val token = SplashActivity.User.token

        // The body is built with org.json and then reparsed into the Gson JsonObject that likeUser
        // takes; userId 5 and message "hi" become {"matching_id":5,"message":"hi"}.
        val jsonObj = JSONObject()
        jsonObj.put("matching_id", userId)
        jsonObj.put("message", message)

        val mJsonObject = JsonParser().parse(jsonObj.toString()) as JsonObject

        // The analytics event is logged before the request is sent, so it is recorded even when
        // the like later fails.
        UXCam.logEvent("like")

        likeViewModel.likeUser(token, mJsonObject)
    }

    override fun observerLikeViewModel(callback: Observer<Resource<ResultModel<LikePassModel>>>) {
        likeViewModel.mData.observe(activity, callback)
    }

    override fun isDislike(userId: Int) {
        val token = SplashActivity.User.token

        val jsonObj = JSONObject()
        // A dislike sends only matching_id, without a message field.
        jsonObj.put("matching_id", userId)

        val mJsonObject = JsonParser().parse(jsonObj.toString()) as JsonObject
        likeViewModel.dislikeUser(token, mJsonObject)
    }

    override fun observerDislikeViewModel(callback: Observer<Resource<ResultModel<CommonModel>>>) {
        likeViewModel.mDisLikeData.observe(activity, callback)
    }


}
