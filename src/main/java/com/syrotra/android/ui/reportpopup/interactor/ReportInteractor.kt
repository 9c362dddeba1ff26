/*
 * Sends a user report through a ReportViewModel held per instance, and passes its results on to
 * observers. postReport packs the fields into JSON and hands them, with the token, to the view
 * model. observerReport attaches a callback to that same view model's mData.
 */
package com.syrotra.android.ui.reportpopup.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syrotra.android.data.api.report.ReportViewModel
import com.syrotra.android.model.ReportModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import java.util.UUID

class ReportInteractor(val activity: FragmentActivity) : BaseInteractor(activity),
    IReportInteractor {

    /**
     * Each popup has its own ReportViewModel in the activity, under a key of its own, so a popup
     * hears only its own report and not those of earlier popups.
     */
    private val reportViewModel: ReportViewModel =
        ViewModelProviders.of(activity).get(UUID.randomUUID().toString(), ReportViewModel::class.java)

    override fun postReport(token: String, userId: Int, reason: String, type: String) {
        // The fields are put with org.json, then re-parsed from their string form into the Gson
        // JsonObject that the view model takes. For example, userId 7 and reason "spam" become
        // "report_to_user_id": 7 and "reason": "spam".
        val reportObject = JSONObject()
        reportObject.put("report_to_user_id", userId)
        reportObject.put("reason", reason)
        reportObject.put("report_type", type)
        val jsonReportObject: JsonObject =
            JsonParser().parse(reportObject.toString()) as JsonObject

        this.reportViewModel.postReport(token, jsonReportObject)
    }

    override fun observerReport(callback: Observer<Resource<ResultModel<ReportModel>>>) {
        // The activity is the lifecycle owner, so the callback is bound to the activity's
        // lifecycle, not to the popup that registered it.
        this.reportViewModel.mData.observe(activity, callback)
    }
}
