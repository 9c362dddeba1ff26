/*
 * Sends chat requests to four view models scoped to the activity, and attaches callbacks to each
 * view model's mResult with the activity as lifecycle owner. Requests go out through sendNotify,
 * getListSticker, unmatch and getListUser, and their outcomes come back only through the matching
 * observer methods, never as return values. Any interactor built on the same activity gets the
 * same view model instances, so it also shares their results.
 */
package com.syrotra.android.ui.chatspage.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.sendNotify.SendNotifyViewModel
import com.syrotra.android.data.api.sticker.StickersViewModel
import com.syrotra.android.data.api.unmatch.UnmatchViewModel
import com.syrotra.android.data.api.user.UserViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.google.gson.JsonObject

class ChatsInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context), IChatsInteractor {

    /**
     * Fetched from the activity's ViewModel store when the interactor is constructed.
     */
    val notify: SendNotifyViewModel =
            ViewModelProviders.of(activity).get(SendNotifyViewModel::class.java)

    var stickers: StickersViewModel =
            ViewModelProviders.of(activity).get(StickersViewModel::class.java)

    val unmatch: UnmatchViewModel =
            ViewModelProviders.of(activity).get(UnmatchViewModel::class.java)

    val user: UserViewModel =
            ViewModelProviders.of(activity).get(UserViewModel::class.java)


    override fun sendNotify(body: JsonObject) {
        // The token is read from SplashActivity.User each time this is called, so it must already
        // be set; the response is published to notify.mResult.
        notify.sendNotification(SplashActivity.User.token, body)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        // The callback runs only while the activity is active, and it is removed when the activity
        // is destroyed.
        notify.mResult.observe(activity, callback)
    }

    override fun getListSticker() {
        stickers.getStickers()
    }

    override fun observerSticker(callback: Observer<Resource<ResultModel<List<StickersModel>>>>) {
        stickers.mResult.observe(activity, callback)
    }

    override fun unmatch(token: String, id: Int) {
        // Unlike sendNotify and getListUser, the caller supplies the token here.
        unmatch.unmatch(token, id)
    }

    override fun observerUnmatch(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        unmatch.mResult.observe(activity, callback)
    }

    override fun getListUser(id: String) {
        user.getListUser(SplashActivity.User.token, id)
    }

    override fun observerListUser(callback: Observer<Resource<ResultModels<UserModel>>>) {
        user.mResult.observe(activity, callback)
    }
}
