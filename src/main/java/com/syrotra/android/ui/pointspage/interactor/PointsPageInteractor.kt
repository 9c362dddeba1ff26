/*
 * Turns presenter requests into calls on the activity-scoped PointViewModel. doAddPoint fires
 * addPoint with the token held in SplashActivity.User. The outcome comes back through mResult to
 * the observer that observerAddPoint registered, bound to the activity's lifecycle.
 */
package com.syrotra.android.ui.pointspage.interactor

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.point.PointViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity

class PointsPageInteractor(
    val context: Context,
    val activity: AppCompatActivity
) : BaseInteractor(context = context), IPointsPageInteractor {

    /**
     * Scoped to the activity, so interactors built on the same activity share one PointViewModel
     * and its mResult.
     */
    val pointViewModel: PointViewModel = ViewModelProviders.of(activity).get(PointViewModel::class.java)

    override fun doAddPoint() {
        // The token is read at call time, so each request uses whatever token SplashActivity.User
        // holds at that moment.
        pointViewModel.addPoint(SplashActivity.User.token)
    }

    override fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        pointViewModel.mResult.observe(activity, callback)
    }
}
