/*
 * Lists the callbacks the location page screen implements to receive country and city lists and
 * list failure notices.
 */
package com.syrotra.android.ui.locationpage.view

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.ui.base.view.IBaseView

interface ILocationPageView : IBaseView {

    fun listCountryError()
    fun listCityError()

    fun listCountry(country: List<CountryModel>)

    fun listCity(city: List<CityModel>)
}
