package com.syrotra.android.data.api.location

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.network.Resource

class LocationViewModel : ViewModel() {
    var response = CallApi()
    var mResult = MediatorLiveData<Resource<ResultModels<CountryModel>>>()
    /**
     * City lists arrive in mResultCity, apart from countries, so both lists can be observed at
     * once.
     */
    var mResultCity = MediatorLiveData<Resource<ResultModels<CityModel>>>()

    fun getListCountry() {
        response.getListCountry(mResult)
    }

    /**
     * code is passed unchanged to the city request.
     */
    fun getListCity(code: String) {
        response.getListCity(code, mResultCity)
    }
}
