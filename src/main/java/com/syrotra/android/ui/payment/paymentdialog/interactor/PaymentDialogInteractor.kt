package com.syrotra.android.ui.payment.paymentdialog.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.payment.PaymentPackageViewModel
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.ResultPaymentModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor

class PaymentDialogInteractor(val activity: FragmentActivity, private val owner: LifecycleOwner = activity) : BaseInteractor(activity), IPaymentDialogInteractor {
    /**
     * Scoped to the activity, so every dialog on this activity shares one view model and the same
     * liveData.
     */
    private val payment = ViewModelProviders.of(activity).get(PaymentPackageViewModel::class.java)

    override fun getPaymentPackages() {
        payment.getPaymentPackages()
    }

    override fun observerViewModel(callback: Observer<Resource<ResultPaymentModels<PaymentPackageModel>>>) {
        // Bound to the owner's lifecycle (the dialog's view), so the callback runs only while it is
        // started and is removed when it is destroyed.
        payment.liveData.observe(owner, callback)
    }

}
