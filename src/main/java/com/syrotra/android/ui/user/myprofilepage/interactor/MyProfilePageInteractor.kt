/*
 * Serves the profile page by delegating to two activity-scoped ViewModels. Adding a point goes
 * through the point ViewModel, and observers are attached to each ViewModel's result, so responses
 * arrive asynchronously rather than as return values.
 */
package com.syrotra.android.ui.user.myprofilepage.interactor

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.data.api.point.PointViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity

class MyProfilePageInteractor (
        val context: Context,
        val activity: FragmentActivity)
    : BaseInteractor(context), IMyProfilePageInteractor {

    /**
     * Scoped to the activity, so every caller with the same activity shares one instance and its
     * result stream.
     */
    private val pointViewModel = ViewModelProviders.of(activity)[PointViewModel::class.java]
    val login = ViewModelProviders.of(activity)[LoginViewModel::class.java]

    override fun doGetData(token: String) {

    }

    override fun doAddPoint() {
        // The token is read from the shared static user at call time rather than passed in.
        val token = SplashActivity.User.token
        pointViewModel.addPoint(token)
    }

    override fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        pointViewModel.mResult.observe(activity, callback)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UserModel>>>) {
        login.mResult.observe(activity, callback)
    }
}
