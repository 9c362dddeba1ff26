/*
 * Implements the quick-answer interactor on top of an activity-scoped QuickAnswerViewModel.
 * Request methods forward to the view model, and the observer methods attach callbacks to its two
 * LiveData fields, using the activity as the lifecycle owner. The fetch takes its token and
 * language from shared user state. The post takes an explicit token and turns the answer list into
 * a Gson JsonObject.
 */
package com.syrotra.android.ui.quickanswer.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.quickanswer.QuickAnswerViewModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.SaveUser
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.json.JSONArray
import org.json.JSONObject

class QuickAnswerInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context),
    IQuickAnswerInteractor {

    /**
     * The view model is scoped to the activity, so every interactor built on the same activity
     * shares it and its LiveData.
     */
    var viewModel: QuickAnswerViewModel =
        ViewModelProviders.of(activity).get(QuickAnswerViewModel::class.java)

    override fun getQuickAnswers() {
        viewModel.getQuickAnswer(SplashActivity.User.token, SaveUser(activity).language)
    }

    override fun observerQuickAnswers(callback: Observer<Resource<ResultModels<QuickAnswerModel>>>) {
        viewModel.liveData.observe(activity, callback)
    }

    override fun postQuickAnswers(token: String, list: List<QuickAnswerModel>) {
        // Body shape: {"_questions": [{"<key>": <answer>}, ...]}
        val jsonObject = JSONObject()
        val array = JSONArray()
        for (question in list) {
            val item = JSONObject()
            item.put(question.key, question.answer)
            array.put(item)
        }
        jsonObject.put("_questions", array)
        // The org.json text is re-parsed into the Gson form the view model takes. An empty list
        // yields {"_questions":[]}.
        val json = JsonParser().parse(jsonObject.toString())
        viewModel.postQuickAnswers(token, json as JsonObject)
    }

    override fun observerPostQuickAnswers(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        viewModel.mResult.observe(activity, callback)
    }
}
