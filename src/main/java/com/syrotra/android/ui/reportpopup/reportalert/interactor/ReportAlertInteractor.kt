package com.syrotra.android.ui.reportpopup.reportalert.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.report.ReportAlertViewModel
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import java.util.UUID

class ReportAlertInteractor(val activity: FragmentActivity): BaseInteractor(activity), IReportAlertInteractor {
    /**
     * Each popup has its own ReportAlertViewModel in the activity, under a key of its own, so a
     * popup hears only its own post and not the last result of an earlier popup.
     */
    private val reportViewModel: ReportAlertViewModel = ViewModelProviders.of(activity).get(UUID.randomUUID().toString(), ReportAlertViewModel::class.java)

    override fun postReadNotification(token: String) = reportViewModel.postReadNotification(token)

    override fun observerReadNotification(callback: Observer<Resource<ResultModel<CommonModel>>>) {
        // The activity is the lifecycle owner, so the callback only gets updates while the
        // activity is active and is removed when it is destroyed.
        reportViewModel.mData.observe(activity, callback)
    }
}
