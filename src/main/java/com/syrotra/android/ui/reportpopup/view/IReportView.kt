/*
 * View contract told when a report has finished, with its ReportModel.
 */
package com.syrotra.android.ui.reportpopup.view

import com.syrotra.android.model.ReportModel
import com.syrotra.android.ui.base.view.IBaseView

interface IReportView: IBaseView {
    fun isReportFinish(data: ReportModel?)

}
