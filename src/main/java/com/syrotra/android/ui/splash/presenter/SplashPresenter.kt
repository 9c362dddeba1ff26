/*
 * Presents splash-screen results. The constructor subscribes to the interactor's login, interest
 * and quick-answer streams. The public methods only forward requests, whose answers come back
 * through those subscriptions. After a successful login, the user is saved if it carries a token,
 * then routed to either profile completion or home.
 */
package com.syrotra.android.ui.splash.presenter

import android.util.Log
import androidx.lifecycle.Observer
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.splash.interactor.ISplashInteractor
import com.syrotra.android.ui.splash.view.ISplashView

class SplashPresenter<V: ISplashView, I: ISplashInteractor>(view: V?, interactor: I?) : BasePresenter<V, I>(view, interactor), ISplashPresenter {

    init {
        // Each emitted resource and its status must be non-null, because the !! checks below throw
        // otherwise.
        interactor?.observerViewModel(object : Observer<Resource<ResultModel<UserModel>>> {
            override fun onChanged(resource: Resource<ResultModel<UserModel>>?) {
                if (resource!!.status?.isSuccess!!) {
                    // Only a user carrying a token is saved; the routing below runs even when the
                    // token is null.
                    resource.data?.data?.let {
                        if (it.token != null)
                            SplashActivity.User.saveUser(it)
                    }
                    // Any missing profile field sends the user to completion. For example, a user
                    // with every field set but email "" goes to isContinue, not goHome.
                    if (resource.data?.data?.gender == null ||
                        resource.data?.data?.email.isNullOrEmpty() ||
                        resource.data?.data?.birthday.isNullOrEmpty() ||
                        resource.data?.data?.name.isNullOrEmpty() ||
                        resource.data?.data?.isImageEmpty == true) {
                        Log.d(this@SplashPresenter.javaClass.simpleName, "Login success phone: missing mandatory info")
                        view?.isContinue()
                    } else {
                        Log.d(this@SplashPresenter.javaClass.simpleName, "Login success phone: full info")
                        view?.goHome(resource.data?.data!!)
                    }
                } else if (resource.status?.isError == true)
                    view?.showError(true, resource.error?.errors?.message)
            }
        })
        interactor?.observerGetInterests(object : Observer<Resource<ResultModels<InterestModel>>> {
            override fun onChanged(result: Resource<ResultModels<InterestModel>>?) {
                // A success with a null list falls through to showError, as does an error status.
                // With a null view, every branch does nothing.
                if (result!!.status?.isSuccess!!)
                    result.data?.data?.let {
                        view?.onListInterest(it)
                    } ?: view?.showError(false, result.error?.errors?.message)
                else if (result.status?.isError == true)
                    view?.showError(false, result.error?.errors?.message)
                // Progress is hidden after every emission, pairing with the showProgress(true) in
                // getListInterest.
                view?.showProgress(false)
            }
        })
        interactor?.observerQuickAnswers(Observer(this@SplashPresenter::quickAnswers))
    }

    override fun loginSv(tokenfb: String, user_uid: String) {
        interactor?.doLogin(tokenfb, user_uid)
    }

    override fun loginSvByPhone(token: String) {
        interactor?.doLoginByPhone(token)
    }

    override fun getQuickAnswers() {
        interactor?.getQuickAnswers()
    }

    override fun getListInterest(token: String, language: String) {
        view?.showProgress(true)
        interactor?.getInterests()
    }

    private fun quickAnswers(result : Resource<ResultModels<QuickAnswerModel>>?) {
        if (result == null) {
            /* invalid */
        } else if (result.status?.isSuccess == true) {
            // The list is copied into a new mutable list, and null data becomes an empty list
            // rather than an error.
            view?.onQuickAnswerList(result.data?.data?.toMutableList() ?: ArrayList())
        } else if (result.status?.isError == true) {
            view?.showError(false, result.error?.errors?.message)
        }
    }
}
