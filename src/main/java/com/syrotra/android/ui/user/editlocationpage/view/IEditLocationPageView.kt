/*
 * Callbacks a view implements to receive country and city lists, a done signal, and a separate
 * error signal for each list.
 */
package com.syrotra.android.ui.user.editlocationpage.view

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.ui.base.view.IBaseView

interface IEditLocationPageView: IBaseView {
    fun isListCountry(country: List<CountryModel>)
    fun isListCity(city: List<CityModel>)
    fun isDone()

    fun isListCountryError()
    fun isListCityError()
}
