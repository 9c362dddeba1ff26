/*
 * Declares the location page requests: updating the user's gender, country and city, and loading
 * the country list and the city list.
 */
package com.syrotra.android.ui.locationpage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

import org.json.JSONException

interface ILocationPagePresenter : IBasePresenter {

    @Throws(JSONException::class)
    fun updateUser(token: String, gender: Int, user_id: String, country: String, city: String)
    fun getListCountry()
    fun getListCity(code : String)
}
