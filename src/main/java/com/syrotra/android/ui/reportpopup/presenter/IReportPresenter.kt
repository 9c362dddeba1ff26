/*
 * Declares the one call a report popup view uses to post a report.
 */
package com.syrotra.android.ui.reportpopup.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IReportPresenter : IBasePresenter {

    fun postReport(token: String, userId: Int, reason: String, type: String)
}
