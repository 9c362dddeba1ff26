/*
 * Connects the detail screen's presenter to three view models scoped to the activity. Each request
 * method reads the token from SplashActivity.User and starts a call on one view model. The
 * matching observer method subscribes a callback to that view model's LiveData, using the activity
 * as lifecycle owner, so results arrive through those callbacks rather than as return values.
 * ViewModelProviders.of(activity) returns the activity's instances, so other components of the
 * same activity share these view models and their data.
 */
package com.syrotra.android.ui.discover.detail.interactor

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.data.api.point.PointViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.card.page.LikePassViewModel
import com.syrotra.android.ui.splash.SplashActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.uxcam.UXCam

import org.json.JSONException
import org.json.JSONObject

class DetailItemInteractor(val context: Context, val activity: FragmentActivity) : BaseInteractor(context),
    IDetailItemInteractor {

    /**
     * The three view models are fetched once, at construction, and must not be replaced, because
     * observers attach to their LiveData fields.
     */
    private val likeViewModel = ViewModelProviders.of(activity).get(LikePassViewModel::class.java)
    private val pointViewModel = ViewModelProviders.of(activity).get(PointViewModel::class.java)
    private val userViewModel = ViewModelProviders.of(activity).get(LoginViewModel::class.java)

    @Throws(JSONException::class)
    override fun isLike(userId: Int) {
        SplashActivity.User.token.let { token ->
            val req = JSONObject()
            req.put("matching_id", userId)
            // The body is built with org.json and reparsed into Gson's tree, since likeUser takes
            // a Gson JsonObject; for userId 42 the text is {"matching_id":42}, always an object,
            // so the cast below holds.
            val requestJson = JsonParser().parse(req.toString())
            // The event is logged before the request is sent, so it counts attempts rather than
            // successful likes.
            UXCam.logEvent("like")
            likeViewModel.likeUser(token, requestJson as JsonObject)
        }
    }

    override fun observerLikeViewModel(callback: Observer<Resource<ResultModel<LikePassModel>>>) {
        likeViewModel.mData.observe(activity, callback)
    }

    override fun doAddPoint() {
        SplashActivity.User.token.let { token -> pointViewModel.addPoint(token) }
    }

    override fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        pointViewModel.mResult.observe(activity, callback)
    }

    override fun getProfile(userId: String) {
        SplashActivity.User.token.let { userViewModel.getProfile(it, userId) }
    }

    override fun observerProfileViewModel(callback: Observer<Resource<ResultModel<UserModel>>>) {
        userViewModel.userModel.observe(activity, callback)
    }
}
