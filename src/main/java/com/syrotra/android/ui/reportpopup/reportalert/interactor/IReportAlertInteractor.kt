/*
 * Contract for posting a read notification with a token and for observing the Resource-wrapped
 * result of that post.
 */
package com.syrotra.android.ui.reportpopup.reportalert.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IReportAlertInteractor: IBaseInteractor {
    fun observerReadNotification(callback: Observer<Resource<ResultModel<CommonModel>>>)

    fun postReadNotification(token: String)
}
