/*
 * Forwards interest requests to an activity-scoped view model and exposes its two result streams
 * to observers, with fetches reported through mResults and updates through mResult.
 */
package com.syrotra.android.ui.user.interests.interactor

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.interest.InterestViewModel
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class InterestInteractor(val activity: AppCompatActivity) : BaseInteractor(activity), IInterestInteractor {

    /**
     * Fetched from the activity's ViewModel provider, so interactors on the same activity share
     * one instance.
     */
    val viewModel: InterestViewModel = ViewModelProviders.of(activity).get(InterestViewModel::class.java)

    override fun observerUpdationInterests(callback: Observer<Resource<ResultModel<InterestModel>>>) {
        // Tied to the activity's lifecycle: results arrive only while it is active, and the
        // observer is removed when it is destroyed.
        viewModel.mResult.observe(activity, callback)
    }

    override fun observerGetInterests(callback: Observer<Resource<ResultModels<InterestModel>>>) {
        viewModel.mResults.observe(activity, callback)
    }

    override fun postInterest(token: String, list: List<InterestModel>) {
        // Request body: { "_interests": [key, ...] }
        val _interests: JSONObject = JSONObject()
        val _list: JSONArray = JSONArray()
        for (interest in list) {
            _list.put(interest.key)
        }
        _interests.put("_interests", _list)

        // The org.json body is reparsed into a Gson JsonObject for updateInterests; keys a and b
        // give {"_interests":["a","b"]}, and an empty list sends an empty array.
        val json = JsonParser().parse(_interests.toString()) as JsonObject
        viewModel.updateInterests(token, json)
    }

    override fun getInterests(token: String, language: String) {
        viewModel.getInterests(token, language)
    }
}
