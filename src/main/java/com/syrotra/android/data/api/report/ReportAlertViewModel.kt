/*
 * Marks notifications as read for the given token by handing mData to CardDataRepository as the
 * place to deliver its common result.
 */
package com.syrotra.android.data.api.report

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.card.page.CardDataRepository

class ReportAlertViewModel : ViewModel() {
    var mData: MediatorLiveData<Resource<ResultModel<CommonModel>>> = MediatorLiveData()
    /**
     * Private, so callers can reach the repository only through postReadNotification.
     */
    private val mRepository = CardDataRepository()

    fun postReadNotification(token: String) {
        mRepository.postReadNotification(mData, token)
    }
}
