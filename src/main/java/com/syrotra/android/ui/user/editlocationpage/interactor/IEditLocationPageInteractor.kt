/*
 * Contract for the edit-location interactor: three request methods, each paired with an observer
 * method that receives that request's outcome as a Resource. Requests return nothing, so results
 * arrive only through the registered observers.
 */
package com.syrotra.android.ui.user.editlocationpage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IEditLocationPageInteractor: IBaseInteractor {
    fun doUpdate(token: String, country: String, city: String)
    fun observerViewModel(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
    fun doGetListCountry()
    fun observerListCountryViewModel(callback: Observer<Resource<ResultModels<CountryModel>>>)
    fun doGetListCity(code: String)
    fun observerListCityViewModel(callback: Observer<Resource<ResultModels<CityModel>>>)
}
