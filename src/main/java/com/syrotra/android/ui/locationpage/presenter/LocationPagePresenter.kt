/*
 * Connects the location page view to its interactor. The request methods only forward calls to the
 * interactor. Results come back later through the three observers registered at construction. Each
 * observer passes its Resource to a handler, which then fills a list on the view, moves to the
 * next screen or shows an error. If the constructor's interactor is null, no observers are
 * registered and no results are routed.
 */
package com.syrotra.android.ui.locationpage.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.locationpage.interactor.ILocationPageInteractor
import com.syrotra.android.ui.locationpage.view.ILocationPageView

import org.json.JSONException

class LocationPagePresenter<V : ILocationPageView, I : ILocationPageInteractor> constructor(
    view: V,
    interactor: I?
) : BasePresenter<V, I>(view, interactor), ILocationPagePresenter {

    /**
     * Because the observers are registered once here, every result the interactor publishes after
     * construction reaches the matching handler below.
     */
    init {
        interactor?.observerViewModel(Observer <Resource<ResultModel<UpdateLoginModel>>> {
            onDataUpdate(
                it
            )
        })

        interactor?.observerListCountryViewModel(Observer <Resource<ResultModels<CountryModel>>> {
            onDataCountry(
                it
            )
        })

        interactor?.observerListCityViewModel(Observer <Resource<ResultModels<CityModel>>> {
            onDataCity(
                it
            )
        })
    }

    fun onDataCountry(result: Resource<ResultModels<CountryModel>>?) {
        if (result != null) {
            // Any status that is neither success nor error leaves the view untouched.
            if (result.status.isSuccess()) {
                if (result.data?.data != null) {
                    view?.listCountry(result.data!!.data!!)
                } else {
                    // A successful response that carries no country list is still reported as an
                    // error, using whatever message the error part holds.
                    view?.showError(true, result.error?.errors?.message)
                }
            } else if (result.status.isError()) {
                view?.showError(true, result.error?.errors?.message)
            }
        } else {
            // A null Resource is shown as an error with no message.
            view?.showError(true, null)
        }
    }

    fun onDataCity(result: Resource<ResultModels<CityModel>>?) {
        if (result != null) {
            if (result.status.isSuccess()) {
                // Unlike onDataCountry, a successful response without a city list is ignored here
                // and no error is shown.
                if (result.data?.data != null) {
                    view?.listCity(result.data!!.data!!)
                }
            } else if (result.status.isError()) {
                view?.showError(true, result.error?.errors?.message)
            }
        } else {
            view?.showError(true, null)
        }
    }

    fun onDataUpdate(result: Resource<ResultModel<UpdateLoginModel>>?) {
        if (result != null) {
            // The update payload is never inspected: any successful status moves the view on.
            if (result.status?.isSuccess()!!) {
                view?.moveNextScreen()
            } else if (result.status?.isError()!!) {
                view?.showError(true, result.error?.errors?.message)
            }
        } else {
            view?.showError(true, null)
        }
    }

    @Throws(JSONException::class)
    override fun updateUser(
        token: String,
        gender: Int,
        user_id: String,
        country: String,
        city: String
    ) {
        // The presenter only forwards the values; the result is expected back through
        // onDataUpdate.
        interactor?.isUpdate(token, gender, user_id, country, city)
    }

    override fun getListCountry() {
        interactor?.doGetListCountry()
    }

    override fun getListCity(code: String) {
        // The code is passed through unchanged, and the matching city list is expected back
        // through onDataCity.
        interactor?.doGetListCity(code)
    }
}
