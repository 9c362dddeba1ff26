/*
 * Sends payment verification requests through a VerifyPaymentViewModel tied to the given activity
 * and passes the results back to callers. verifyPaymentTransaction builds the request body and
 * hands it to the view model along with the token. observerViewModel subscribes a callback to the
 * view model's liveData. Results come back only through that observer, not as return values.
 */
package com.syrotra.android.ui.payment.GooglePay.interactor

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.payment.VerifyPaymentViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

class GooglePayInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context), IGooglePayInteractor {


    /**
     * Scoped to the activity, so every interactor built on the same activity shares one view model
     * and its liveData.
     */
    val verifying: VerifyPaymentViewModel = ViewModelProviders.of(activity).get(
        VerifyPaymentViewModel::class.java)

    override fun verifyPaymentTransaction(
        token: String,
        transaction_id: String,
        selected_package_id: Int,
        isPromotion: Boolean
    ) {
        val json = JSONObject()
        json.put("transaction_id", transaction_id)
        json.put("selected_package_id", selected_package_id)
        json.put("isPromotion", isPromotion)

        // Round-trips through a string to turn the org.json object into the Gson JsonObject the
        // view model expects, e.g.
        // {"transaction_id":"t1","selected_package_id":3,"isPromotion":false}.
        val jsonObject: JsonObject = JsonParser().parse(json.toString()) as JsonObject
        verifying.verifyPaymentTransaction(token, jsonObject)
    }



    override fun observerViewModel(callback: Observer<Resource<ResultModel<VerifyPaymentModel>>>) {
            // The activity is the lifecycle owner, so the callback gets updates only while the
            // activity is active and is removed when it is destroyed.
            verifying.liveData.observe(activity, callback)
    }

}
