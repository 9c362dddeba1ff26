/*
 * Connects the home screen to UpdateLoginViewModel. It sends the stored session token along with a
 * new FCM token, and lets a caller observe the view model's result stream, bound to the activity's
 * lifecycle.
 */
package com.syrotra.android.ui.home.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.updateLogin.UpdateLoginViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity

class HomeInteractor(val context: Context, val activity: AppCompatActivity)
    : BaseInteractor(context), IHomeInteractor {

    /**
     * Scoping to the activity returns the same view model for that activity, so results survive
     * configuration changes.
     */
    val update = ViewModelProviders.of(activity).get(UpdateLoginViewModel::class.java)

    override fun updateFcmToken(fcm: String) {
        // Reads the token kept on SplashActivity.User, so it must already be set when this is
        // called.
        val token = SplashActivity.User.token
        update.updateFcmToken(token, fcm)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        // With the activity as owner, callbacks arrive only while it is started and stop when it
        // is destroyed.
        update.mResult.observe(activity, callback)
    }

}
