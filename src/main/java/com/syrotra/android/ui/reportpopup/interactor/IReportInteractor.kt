/*
 * Declares the report popup's interactor contract: a caller registers an observer for report
 * results and posts reports, and their outcomes reach that observer.
 */
package com.syrotra.android.ui.reportpopup.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.ReportModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IReportInteractor : IBaseInteractor {

    //Observer
    fun observerReport(callback: Observer<Resource<ResultModel<ReportModel>>>)

    fun postReport(token: String, userId: Int, reason: String, type: String)
}
