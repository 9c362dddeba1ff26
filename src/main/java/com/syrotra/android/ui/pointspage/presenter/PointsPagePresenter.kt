/*
 * Links the points page view to its interactor. The result observer is registered once, at
 * construction, and doAddPoint forwards to the interactor. Each result delivered later flows
 * through isResultAddPoint to one of the view's callbacks.
 */
package com.syrotra.android.ui.pointspage.presenter

import androidx.lifecycle.Observer
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.pointspage.interactor.IPointsPageInteractor
import com.syrotra.android.ui.pointspage.view.IPointsPageView

class PointsPagePresenter<V : IPointsPageView, I : IPointsPageInteractor>(
    view: V,
    interactor: I
) : BasePresenter<V, I>(view, interactor), IPointsPagePresenter {

    init {
        // Registered in init so the callback is in place before any doAddPoint call can produce a
        // result.
        interactor?.observerAddPoint(Observer { response -> isResultAddPoint(response) })
    }

    fun isResultAddPoint(response: Resource<ResultModel<UpdateLoginModel>>?) {
        response?.let {
            when {
                // A null status counts as not successful and falls through to the error check.
                response.status?.isSuccess() ?: false -> {
                    getView()?.isAddPoint()
                }
                response.status!!.isError() -> {
                    val errorCode =  response.error?.errors?.code

                    if(errorCode == 700) {
                        // 700: the point limit has been reached
                        getView()?.isAddPointLimit()
                    } else {
                        // Any error code other than 700 passes the server's message, which may be
                        // null, to showError.
                        getView()?.showError(true, response.error?.errors?.message)
                    }
                }
                else -> {}
            }
        }
    }

    override fun doAddPoint() {
        getInteractor()?.doAddPoint()
    }

}
