/*
 * Pushes the device's FCM token to the server and reports the outcome to the home view.
 * Construction registers an observer on the interactor's result stream. updateFcm fetches the
 * token from Firebase Messaging asynchronously and hands it to the interactor. The server's answer
 * then reaches onDataUpdate, which turns it into a success or error callback on the view.
 */
package com.syrotra.android.ui.home.presenter

import android.util.Log

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.home.interactor.IHomeInteractor
import com.syrotra.android.ui.home.view.IHomeView
import com.syrotra.android.ui.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging

class HomePresenter<V : IHomeView, I : IHomeInteractor>(view: V, interactor: I)
    : BasePresenter<V, I>(view, interactor), IHomePresenter {

    private fun init() {
        if (SplashActivity.User.mTimersLogin == 0) {
            getView()?.showLoadingDialog()
            updateFcm()
        }
    }

    /**
     * The observer is registered at construction, so a result produced by any later updateFcm call
     * is delivered. Nothing is registered if the interactor is null.
     */
    init {
        interactor?.observerViewModel(Observer { result ->
            onDataUpdate(result)
        })
    }

    /**
     * A null result counts as an error. A status that is neither success nor error, such as
     * loading, triggers no callback.
     */
    private fun onDataUpdate(result: Resource<ResultModel<UpdateLoginModel>>?) {
        if (result != null) {
            if (result.status.isSuccess) {
                getView()?.updateAndLoginSuccess()
            } else if (result.status.isError) {
                getView()?.errorUpdateOrLogin()
            }
        } else {
            getView()?.errorUpdateOrLogin()
        }
    }

    override fun updateFcm() {
        val instance = FirebaseMessaging.getInstance()
        // The listener runs later on completion. On failure it only logs a warning, so the view
        // gets neither a success nor an error callback.
        instance.token.addOnCompleteListener {
            if (!it.isSuccessful) {
                Log.w(javaClass.simpleName, "Fetching FCM registration token failed", it.exception)
                return@addOnCompleteListener
            }
            val fcm = it.result
            interactor?.updateFcmToken(fcm!!)
        }
    }
}
