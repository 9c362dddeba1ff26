/*
 * Passes a report alert's read-notification post from the view to the interactor and routes the
 * resulting Resource back to the view as a success or an error.
 */
package com.syrotra.android.ui.reportpopup.reportalert.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.reportpopup.reportalert.interactor.IReportAlertInteractor
import com.syrotra.android.ui.reportpopup.reportalert.view.IReportAlertView

class ReportAlertPresenter<V : IReportAlertView, I : IReportAlertInteractor>(view: V, interactor: I):
    BasePresenter<V, I>(view, interactor), IReportAlertPresenter{
    init {
        // The observer is registered once, at construction, so results of later posts reach
        // onReadNotification.
        interactor?.observerReadNotification(Observer {
            onReadNotification(it)
        })
    }

    /**
     * On success the inner data goes to the view, and on error its message goes to the view; a
     * null result or any other status is ignored.
     */
    fun onReadNotification(result: Resource<ResultModel<CommonModel>>?) {
        when {
            result?.status?.isSuccess == true -> { view?.isReadNotificationFinish(result.data?.data) }
            result?.status?.isError == true -> { view?.showError(true, result.error?.errors?.message) }
            else -> { }
        }
    }

    override fun postReadNotification(token: String) {
        interactor?.postReadNotification(token)
    }
}
