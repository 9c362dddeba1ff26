/*
 * Mediates between the detail view and its interactor. On construction it subscribes handlers to
 * the like, add-point and profile results. Each request method forwards to the interactor, and the
 * handlers turn Resource statuses into view calls. The isLike and isAdd flags gate the like and
 * add-point handlers, so a result is acted on once per request and only after this presenter sent
 * one. That matters because LiveData redelivers its latest value to new observers. Profile results
 * are not gated, so every delivered profile result reaches the view.
 */
package com.syrotra.android.ui.discover.detail.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.discover.detail.interactor.IDetailItemInteractor
import com.syrotra.android.ui.discover.detail.view.IDetailItemView

import org.json.JSONException

class DetailItemPresenter<V : IDetailItemView, I : IDetailItemInteractor>(view: V?, interactor: I?) :
    BasePresenter<V, I>(view, interactor),
    IDetailItemPresenter {

    // 1 while a request is pending; bumped once its result has been handled
    private var isLike = 0
    private var isAdd = 0

    /**
     * Handlers are registered before any request can be made; with a null interactor none are
     * registered and requests do nothing.
     */
    init {
        interactor?.observerLikeViewModel(Observer { result -> onResultLike(result) })
        interactor?.observerAddPoint(Observer { result -> onResultAddPoint(result) })
        interactor?.observerProfileViewModel(Observer { result -> onResultUser(result) })
    }

    @Throws(JSONException::class)
    override fun isLike(userId: Int) {
        isLike = 1
        interactor?.isLike(userId)
    }

    fun onResultLike(result: Resource<ResultModel<LikePassModel>>?) {
        if (result?.status?.isSuccess() == true) {
            // A success arriving while isLike is 0 (nothing requested) or 2 (already handled)
            // falls through and is ignored.
            when (isLike) {
                1 -> {
                    isLike++
                    view?.setLikedButton()
                    // A non-null user_id in the payload is reported as true and a null one as
                    // false; remain_like is passed in both cases.
                    if (result.data!!.data!!.user_id != null) {
                        view?.isLikeSuccess(true, result.data!!.data!!.remain_like)
                    } else view?.isLikeSuccess(false, result.data!!.data!!.remain_like)
                }
            }
        } else if (result?.status?.isError() == true) {
            if (isLike == 1) {
                when (result.error?.errors?.code) {
                    // Code 701 goes to notEnoughPoint; any other code, or none, goes to showError
                    // with the server message.
                    701 -> view?.notEnoughPoint(result.error?.errors?.message)
                    else -> view?.showError(true, result.error?.errors?.message)
                }
                isLike++
            }
        }
    }

    override fun doAddPoint() {
        isAdd = 1
        interactor?.doAddPoint()
    }

    override fun getProfile(userId: String) {
        interactor?.getProfile(userId)
    }

    fun onResultAddPoint(result: Resource<ResultModel<UpdateLoginModel>>?) {
        if (result?.status?.isSuccess() == true) {
            when (isAdd) {
                1 -> {
                    isAdd++
                    view?.isAddPoint()
                }
            }
        } else if (result != null && result.status!!.isError()) {
            when (isAdd) {
                1 -> {
                    isAdd++
                    when (result.error?.errors?.code) {
                        // Code 700 means the point limit was reached; every other error code shows
                        // the message.
                        700 -> view?.isAddPointLimit()
                        else -> view?.showError(true, result.error?.errors?.message)
                    }
                }
            }
        }
    }

    fun onResultUser(result: Resource<ResultModel<UserModel>>?) {
        if (result?.status?.isSuccess() == true) {
            // A success with no payload is shown as an error, using whatever error message came
            // with it.
            if (result.data?.data != null) {
                view?.getProfileSuccess(result.data?.data!!)
            } else {
                view?.showError(true, result.error?.errors?.message)
            }
        } else {
            if (result?.status?.isError() == true) {
                view?.showError(true, result.error!!.errors?.message)
            }
        }
    }

}
