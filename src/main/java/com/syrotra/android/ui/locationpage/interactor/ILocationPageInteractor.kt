/*
 * Declares what the location page can ask for: a profile update, a country list and a city list.
 * Each request method is paired with an observer method. Results come back only through the
 * Observer registered there, wrapped in a Resource.
 */
package com.syrotra.android.ui.locationpage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

import org.json.JSONException

interface ILocationPageInteractor: IBaseInteractor  {

    /**
     * May throw JSONException while the request body is assembled.
     */
    @Throws(JSONException::class)
    fun isUpdate(auth: String, gender: Int, chat_id: String, country: String, city: String)
    fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

    fun doGetListCountry()
    fun observerListCountryViewModel(callback: Observer<Resource<ResultModels<CountryModel>>>)

    /**
     * The code is handed unchanged to the city request.
     */
    fun doGetListCity(code: String)
    fun observerListCityViewModel(callback: Observer<Resource<ResultModels<CityModel>>>)

}
