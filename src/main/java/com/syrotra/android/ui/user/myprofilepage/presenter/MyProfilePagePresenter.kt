/*
 * Connects the profile view to its interactor. Observers registered at construction turn user-data
 * and add-point results into view calls, while the two public actions only forward to the
 * interactor.
 */
package com.syrotra.android.ui.user.myprofilepage.presenter

import androidx.lifecycle.Observer
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.user.myprofilepage.interactor.IMyProfilePageInteractor
import com.syrotra.android.ui.user.myprofilepage.view.IMyProfilePageView

class MyProfilePagePresenter<V : IMyProfilePageView, I : IMyProfilePageInteractor>
(view: V, interactor: I?)
    : BasePresenter<V, I>(view, interactor), IMyProfilePagePresenter {
    init {
        // Only a non-null inner data model reaches onLoadData; any other result is dropped without
        // notice.
        interactor?.observerViewModel(Observer { result ->
            if ( (result?.data != null) ){
                val model = result?.data?.data
                if (model != null){
                    view?.onLoadData(model)
                }
            }
        } )
        interactor?.observerAddPoint(Observer { result -> onResultAddPoint(result) })
    }



    override fun getData(token: String) {
        getInteractor()?.doGetData(token)
    }

    override fun doAddPoint() {
        getInteractor()?.doAddPoint()
    }

    /**
     * Success calls isAddPoint. On error, code 700 calls isAddPointLimit, and any other code,
     * including a missing one read as 0, shows the server message. A null result, or a status that
     * is neither success nor error, does nothing.
     */
    fun onResultAddPoint(result: Resource<ResultModel<UpdateLoginModel>>?) {
        if (result != null) {
            if (result.status!!.isSuccess) {
                getView()?.isAddPoint()
            } else if (result.status!!.isError) {
                val code :Int = result.error?.errors?.code ?: 0
                if (code == 700) {
                    getView()?.isAddPointLimit()
                } else {
                    getView()?.showError(true, result.error?.errors?.message)
                }
            }
        }
    }
}
