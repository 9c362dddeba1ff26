/*
 * Turns the interactor's results into view calls. The constructor subscribes one handler to each
 * result stream, and the public methods only forward requests, so every outcome reaches the view
 * later through those handlers. A successful unmatch calls isUnmatch, and a sticker result with a
 * payload calls loadStickers. Failures go to showError with the server message, while notification
 * results are only logged.
 */
package com.syrotra.android.ui.chatspage.presenter

import android.util.Log

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.chatspage.interactor.IChatsInteractor
import com.syrotra.android.ui.chatspage.view.IChatsView
import com.google.gson.JsonObject

class ChatsPresenter<S : IChatsView, I : IChatsInteractor>(view: S?, interactor: I?) : BasePresenter<S, I>(view, interactor), IChatsPresenter {

    /**
     * This runs once for each presenter; if the interactor is null, nothing is subscribed and
     * later requests do nothing.
     */
    init {
        interactor?.observerSticker(Observer {
            onStickers(it)
        })
        interactor?.observerUnmatch(Observer {
            onUnmatch(it)
        })
        interactor?.observerListUser(Observer {
            onDataListUser(it)
        })
        interactor?.observerViewModel(Observer {
            onSendNotify(it)
        })
    }

    override fun sendNotify(body: JsonObject) {
        interactor?.sendNotify(body)
    }

    private fun onUnmatch(result: Resource<ResultModel<UpdateLoginModel>>?) {
        // A status other than success or error produces no view call.
        val status: Boolean = result?.status?.isSuccess()!!
        if (status) {
            view?.isUnmatch()
        } else {
            if (result.status.isError()) {
                view?.showError(true, result.error?.errors?.message)
            }
        }
    }

    private fun onSendNotify(result: Resource<ResultModel<UpdateLoginModel>>?) {
        val status: Boolean = result?.status?.isSuccess()!!
        if (status) {
            Log.d("" + this::class.java.simpleName, "onSendNotify successful")
        } else {
            if (result.status.isError()) {
                Log.d("" + this::class.java.simpleName, "onSendNotify error")
            }
        }
    }

    override fun getUserById(id: String) {
        interactor?.getListUser(id)
    }

    /**
     * A success without a payload is still reported as an error, and a success that has users
     * makes no view call here.
     */
    private fun onDataListUser(result: Resource<ResultModels<UserModel>>?) {
        if (result != null) {
            if (result.status.isSuccess()) {
                if (result.data?.data == null) {
                    view?.showError(true, result.error?.errors?.message)
                }
            } else {
                if (result.status.isError()) {
                    view?.showError(true, result.error?.errors?.message)
                }
            }
        } else {
            // A null result shows the error with no message.
            view?.showError(true, null)
        }
    }

    override fun getStickers() {
        interactor?.getListSticker()
    }

    private fun onStickers(result: Resource<ResultModel<List<StickersModel>>>?) {
        Log.e("s", "s")
        // The sticker list is not passed on; loadStickers is called only when the payload is
        // non-null.
        result?.data?.data ?: return
        view?.loadStickers()
    }

    override fun unmatch(token: String, id: Int) {
        interactor?.unmatch(token, id)
    }

}
