/*
 * Sends reviews through a view model scoped to the activity and exposes that view model's result
 * stream. postReview builds the request body and hands it over, while observerReview attaches a
 * callback to mData, so responses reach every registered observer.
 */
package com.syrotra.android.ui.popup.review.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.review.ReviewAlertViewModel
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

class ReviewAlertInteractor(val activity: FragmentActivity)
    : BaseInteractor(activity),
    IReviewAlertInteractor {

    /**
     * Scoped to the activity, so interactors built from the same activity share one view model and
     * its mData.
     */
    private val reviewViewModel : ReviewAlertViewModel = ViewModelProviders.of(activity).get(ReviewAlertViewModel::class.java)

    override fun postReview(token: String, starNumber: Float, comment: String) {
        val data = JSONObject()
        data.put("rating" , starNumber)
        data.put("feedback", comment)

        val jsonParser = JsonParser()
        // The org.json object is serialized and reparsed because the view model takes a Gson
        // JsonObject, e.g. {"rating":4.5,"feedback":"ok"}.
        reviewViewModel.postReview(token, jsonParser.parse(data.toString()) as JsonObject)
    }

    override fun observerReview(callback: Observer<Resource<ResultModel<CommonModel>>>) {
        reviewViewModel.apply {
            // Observation is bound to the activity's lifecycle.
            mData.observe(activity , callback)
        }
    }

}
