/*
 * Routes the edit-location page's requests to two activity-scoped view models and lets a caller
 * subscribe to their results. A location update goes through UpdateLoginViewModel, which reports
 * its outcome on mResult. Country and city lists both go through one LocationViewModel, which
 * reports them on two separate streams, mResult and mResultCity. Each do method only starts a
 * request, and its result reaches whoever registered through the matching observer method.
 */
package com.syrotra.android.ui.user.editlocationpage.interactor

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

class EditLocationPageInteractor(
        val context: Context, val activity: AppCompatActivity
): BaseInteractor(context), IEditLocationPageInteractor {

    /**
     * Both view models come from the activity's view model store, so interactors built on the same
     * activity share these instances and their pending results.
     */
    val update: UpdateLoginViewModel = ViewModelProviders.of(activity).get(UpdateLoginViewModel::class.java)

    var location: LocationViewModel = ViewModelProviders.of(activity).get(LocationViewModel::class.java)

    override fun doUpdate(token: String, country: String, city: String) {
        update.updateLocation(token, country, city)
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        // Observation is tied to the activity's lifecycle, so the callback gets values only while
        // the activity is started and is removed when it is destroyed.
        update.mResult.observe(activity, callback)
    }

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
        location.mResultCity.observe(activity, callback)
    }

}
