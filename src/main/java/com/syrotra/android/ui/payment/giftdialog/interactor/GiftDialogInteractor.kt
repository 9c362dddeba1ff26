/*
 * Loads gift payment packages through a PaymentPackageViewModel scoped to the host activity:
 * getGiftPackages starts the load, and the result reaches whatever callback observerViewModel
 * registered on the ViewModel's LiveData.
 */
package com.syrotra.android.ui.payment.giftdialog.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.payment.PaymentPackageViewModel
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor

class GiftDialogInteractor(
    val activity: FragmentActivity
) : BaseInteractor(activity), IGiftDialogInteractor {

    /**
     * Because the ViewModel is scoped to the activity, its instance and its LiveData are shared
     * with anything else in this activity that requests it.
     */
    private val payment = ViewModelProviders.of(activity)[PaymentPackageViewModel::class.java]

    override fun getGiftPackages() {
        payment.getPaymentPackages()
    }

    override fun observerViewModel(callback: Observer<Resource<ResultPaymentModels<PaymentPackageModel>>>) {
        // The observer is tied to the activity lifecycle, so callbacks stop once the activity is
        // destroyed.
        payment.liveData.observe(activity, callback)
    }
}
