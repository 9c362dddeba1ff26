/*
 * Forwards report posts to its interactor and turns report results into view calls. The result
 * observer is registered once, at construction, so every later post made through this presenter
 * reports back via onReport.
 */
package com.syrotra.android.ui.reportpopup.presenter

import androidx.lifecycle.Observer
import com.syrotra.android.model.ReportModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.reportpopup.interactor.IReportInteractor
import com.syrotra.android.ui.reportpopup.view.IReportView

class ReportPresenter<V : IReportView, I : IReportInteractor>
    (view: V, interactor: I) :
    BasePresenter<V, I>(view, interactor),
    IReportPresenter {

    init {
        // Registering in init means results are already observed before any postReport call can
        // run.
        interactor?.observerReport(Observer(this::onReport))
    }

    fun onReport(result: Resource<ResultModel<ReportModel>>?) {
        if (result == null) return

        // A null status counts as neither case, so a result whose status is null, or is neither
        // success nor error, leaves the view unchanged.
        if (result.status?.isSuccess() ?: false) {
            getView()?.isReportFinish(result.data?.data)

        } else if (result.status?.isError() ?: false) {
            getView()?.showError(true, result.error?.errors?.message)
        }
    }

    override fun postReport(token: String, userId: Int, reason: String, type: String) {
        getInteractor()?.postReport(token, userId, reason, type)
    }

}
