/*
 * Implements the location page interactor by delegating to two view models obtained from the
 * activity. UpdateLoginViewModel handles the profile update, and LocationViewModel handles the
 * country and city lists. Request methods only start a load. The matching observer methods attach
 * callbacks with the activity as lifecycle owner, so results go only to callbacks registered
 * through them.
 */
package com.syrotra.android.ui.locationpage.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.location.LocationViewModel
import com.syrotra.android.data.api.updateLogin.UpdateLoginViewModel
import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.json.JSONException
import org.json.JSONObject

class LocationPageInteractor (val context: Context, val activity: AppCompatActivity): BaseInteractor(context),
    ILocationPageInteractor {

    /**
     * Scoped to the activity through ViewModelProviders, so it survives configuration changes and
     * is shared with anything else using this activity.
     */
    val update: UpdateLoginViewModel = ViewModelProviders.of(activity).get(UpdateLoginViewModel::class.java)

    @Throws(JSONException::class)
    override fun isUpdate(auth: String, gender: Int, chat_id: String, country: String, city: String) {

        // The body is built with org.json and then reparsed by Gson, because update takes a Gson
        // JsonObject.
        val jsonObject = JSONObject()
        jsonObject.put("gender", gender)
        jsonObject.put("country", country)
        jsonObject.put("city", city)

        val json = JsonParser().parse(jsonObject.toString())
        // The cast holds because the parsed text always comes from a JSONObject.
        update.update(auth, json as JsonObject)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        update.mResult.observe(activity, callback)
    }

    /**
     * Countries and cities share this one view model but arrive on separate results, mResult and
     * mResultCity.
     */
    var location: LocationViewModel = ViewModelProviders.of(activity).get(LocationViewModel::class.java)

    override fun doGetListCountry() {
        location.getListCountry()
    }

    override fun observerListCountryViewModel(callback: Observer<Resource<ResultModels<CountryModel>>>) {
        location.mResult.observe(activity, callback)
    }

    override fun doGetListCity(code: String) {
        location.getListCity(code)
    }

    override fun observerListCityViewModel(callback: Observer<Resource<ResultModels<CityModel>>>) {
        // Attaches the callback to the city results, not the country results observed above.
        location.mResultCity.observe(activity, callback)
    }

}
