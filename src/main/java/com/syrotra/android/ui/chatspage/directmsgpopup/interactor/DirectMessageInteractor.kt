/*
 * Connects the direct-message popup's presenter to two ViewModels scoped to the activity. Request
 * methods build a JSON body and call into a ViewModel. Observer methods register callbacks on that
 * ViewModel's results, with the activity as lifecycle owner, so delivery stops when the activity
 * is destroyed. Because both ViewModels come from ViewModelProviders.of(activity), every
 * interactor built on the same activity shares the same instances. Callers register observers
 * before sending requests so that the results have somewhere to go.
 */
package com.syrotra.android.ui.chatspage.directmsgpopup.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.directmessage.DirectMessageViewModel
import com.syrotra.android.data.api.sendNotify.SendNotifyViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.uxcam.UXCam

import org.json.JSONException
import org.json.JSONObject

class DirectMessageInteractor(
    private val activity: FragmentActivity
) : BaseInteractor(activity), IDirectMessageInteractor {

    private val notify: SendNotifyViewModel =
        ViewModelProviders.of(activity).get(SendNotifyViewModel::class.java)

    private val directViewModel: DirectMessageViewModel =
        ViewModelProviders.of(this.activity).get(DirectMessageViewModel::class.java)

    fun getActivity() = this.activity

    @Throws(JSONException::class)
    override fun postDirectMessage(token: String, userId: Int) {
        // The body is built with org.json and then reparsed into Gson's JsonObject, because the
        // ViewModel takes Gson types. For userId 42 it becomes {"direct_message_to_id":42}.
        val json = JSONObject()
        json.put("direct_message_to_id", userId)
        val gsonObject = JsonParser().parse(json.toString())
        this.directViewModel.postDirectMessage(token, gsonObject as JsonObject)
    }

    override fun observerDirectMessage(callback: Observer<Resource<ResultModel<DirectMessageModel>>>) {
        this.directViewModel.mData.observe(this.activity, callback)
    }

    override fun sendNotify(body: JsonObject) {
        // Unlike postDirectMessage, this takes its token from SplashActivity.User rather than from
        // the caller.
        this.notify.sendNotification(SplashActivity.User.token, body)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        this.notify.mResult.observe(this.activity, callback)
    }

    override fun isLike(userId: Int, message: String) {
        val token = SplashActivity.User.token
        // For userId 7 and message "hi" the body is {"matching_id":7,"message":"hi"}.
        val json = JSONObject()
        json.put("matching_id", userId)
        json.put("message", message)
        val gsonObject = JsonParser().parse(json.toString()) as JsonObject
        // The analytics event is logged before the request is sent, so a like is counted even when
        // the request later fails.
        UXCam.logEvent("like")
        this.directViewModel.likeUser(token, gsonObject)
    }

    override fun observerLikeViewModel(callback: Observer<Resource<ResultModel<LikePassModel>>>) {
        this.directViewModel.mLikeData.observe(this.activity, callback)
    }
}
