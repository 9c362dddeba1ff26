/*
 * Connects the edit-location view to its interactor. On construction it subscribes to the update,
 * country-list and city-list results, and its public methods only forward requests. Each incoming
 * Resource becomes one view callback: success leads to isDone or a list method, errors lead to
 * showError or a list error method, and any other status is ignored.
 */
package com.syrotra.android.ui.user.editlocationpage.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.user.editlocationpage.interactor.IEditLocationPageInteractor
import com.syrotra.android.ui.user.editlocationpage.view.IEditLocationPageView

class EditLocationPagePresenter<V: IEditLocationPageView, I: IEditLocationPageInteractor> constructor(
        view: V, interactor: I?): BasePresenter<V, I>(view, interactor), IEditLocationPagePresenter {

    /** Live Data Update Handle Call Back */
    fun onDataUpdate(result: Resource<ResultModel<UpdateLoginModel>>?) {
        if(result != null) {
            if(result.status.isSuccess) {
                view?.isDone()
            } else if(result.status.isError) {
                // The message is null when the error or its errors field is missing.
                view?.showError(true, result.error?.errors?.message)
            }
        }
    }

    /** Live Data Update Handle Call Back */
    fun onDataListCountry(result: Resource<ResultModels<CountryModel>>?) {
        if(result != null) {
            if(result.status.isSuccess) {
                // A successful response without a list is reported like an error status: success
                // with data.data null calls isListCountryError.
                if(result.data?.data != null) {
                    view?.isListCountry(result.data?.data!!)
                } else {
                    view?.isListCountryError()
                }
            } else if(result.status.isError) {
                view?.isListCountryError()
            }
        }
    }

    /** Live Data Update Handle Call Back */
    fun onDataListCity(result: Resource<ResultModels<CityModel>>?) {
        if(result != null) {
            if(result.status.isSuccess) {
                // Same rule as for countries: success without a list counts as failure.
                if(result.data?.data != null) {
                    view?.isListCity(result.data?.data!!)
                } else {
                    view?.isListCityError()
                }
            } else if(result.status.isError) {
                view?.isListCityError()
            }
        }
    }

    override fun update(token: String, country: String, city: String) {
        interactor?.doUpdate(token, country, city)
    }

    override fun getListCountry() {
        interactor?.doGetListCountry()
    }

    override fun getListCity(code: String) {
        interactor?.doGetListCity(code)
    }

    /**
     * Runs at construction, so observers are attached before any request is forwarded. With a null
     * interactor nothing is observed and requests are skipped.
     */
    init {
        interactor?.observerViewModel(Observer { onDataUpdate(it) })
        interactor?.observerListCountryViewModel(Observer { onDataListCountry(it) })
        interactor?.observerListCityViewModel(Observer { onDataListCity(it) })
    }

}
