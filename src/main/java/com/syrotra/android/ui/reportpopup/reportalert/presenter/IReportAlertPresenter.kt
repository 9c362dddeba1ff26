/*
 * Presenter contract that posts a read notification for the given token.
 */
package com.syrotra.android.ui.reportpopup.reportalert.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IReportAlertPresenter: IBasePresenter {
    fun postReadNotification(token: String)
}
