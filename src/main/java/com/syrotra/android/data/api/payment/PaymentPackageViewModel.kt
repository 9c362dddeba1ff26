/*
 * Lets a screen request the list of payment packages and observe the outcome through one LiveData
 * that this ViewModel owns.
 */
package com.syrotra.android.data.api.payment

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource

class PaymentPackageViewModel : ViewModel() {
    var liveData: MediatorLiveData<Resource<ResultPaymentModels<PaymentPackageModel>>> =
        MediatorLiveData()
    var response = CallApi()

    fun getPaymentPackages() {
        // Returns nothing, so any result can reach callers only through liveData.
        response.getPaymentPackages(liveData)
    }
}
