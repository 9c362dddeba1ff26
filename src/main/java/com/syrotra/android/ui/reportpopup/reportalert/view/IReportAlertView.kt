/*
 * View contract told when a read-notification post has finished, with its data.
 */
package com.syrotra.android.ui.reportpopup.reportalert.view

import com.syrotra.android.model.CommonModel
import com.syrotra.android.ui.base.view.IBaseView

interface IReportAlertView: IBaseView {
    fun isReadNotificationFinish(data: CommonModel?)
}
