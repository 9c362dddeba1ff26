/*
 * Drives the direct-message popup by passing user actions to the interactor and turning the
 * asynchronous results into calls on the view. The constructor registers three observers, so every
 * result of a direct message, notification or like flows into onDirectMessage, onSendNotify or
 * onResultLike. Like results depend on state set by isLike(), which records the target user and
 * arms a one-shot flag before the request goes out.
 */
package com.syrotra.android.ui.chatspage.directmsgpopup.presenter

import android.util.Log

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.chatspage.directmsgpopup.interactor.IDirectMessageInteractor
import com.syrotra.android.ui.chatspage.directmsgpopup.view.IDirectMessageView
import com.google.gson.JsonObject

import org.json.JSONException

class DirectMessagePresenter<V : IDirectMessageView, I : IDirectMessageInteractor>(
    view: V, interactor: I
) : BasePresenter<V, I>(view, interactor), IDirectMessagePresenter {

    /**
     * User id from the most recent isLike() call, reported back to the view together with that
     * like's outcome.
     */
    private var discoverId: Int = 0

    // Set to 1 when a like is sent; only the first result after that is reported as the like's outcome
    private var isLike = 0

    /**
     * Registering in init means all three results are already observed before any request method
     * of this presenter can run.
     */
    init {
        interactor?.observerDirectMessage(Observer(this::onDirectMessage))
        interactor?.observerViewModel(Observer(this::onSendNotify))
        interactor?.observerLikeViewModel(Observer(this::onResultLike))
    }

    private fun onSendNotify(result: Resource<ResultModel<UpdateLoginModel>>?) {
        when {
            // A null result or status throws here rather than being skipped, which differs from
            // the other two handlers.
            result?.status?.isSuccess ?: throw NullPointerException() -> {
                Log.d("${javaClass.simpleName}", "onSendNotify successful")
            }
            result.status.isError -> {
                Log.d("${javaClass.simpleName}", "onSendNotify error")
            }
        }
    }

    private fun onDirectMessage(result: Resource<ResultModel<DirectMessageModel>>?) {

        when {
            result?.status?.isSuccess == true -> {
                this.getView()?.isDirectMessageFinish(result.data?.data)
            }

            result?.status?.isError == true -> {
                val code: Int? = result.error?.errors?.code
                val message: String? = result.error?.errors?.message
                // Code 803 goes to notEnoughPoint. Every other code, including a missing one, goes
                // to showError with the server's message.
                when (code) {
                    803 -> {
                        getView()?.notEnoughPoint(message)
                    }
                    else -> {
                        this.getView()?.showError(true, message)
                    }
                }
            }
        }
    }

    private fun onResultLike(result: Resource<ResultModel<LikePassModel>>?) {
        when {
            result?.status?.isSuccess == true -> {
                // Example: isLike() sets the flag to 1, and the first success raises it to 2 and
                // reports the outcome. A later success at 2, or at 0 when no like was sent, calls
                // showError(false, null) instead.
                if (this.isLike == 1) {
                    this.isLike++
                    val data = result.data?.data ?: throw NullPointerException()
                    // The boolean passed to the view says whether the response carries a user_id.
                    // remain_like is passed through in both cases.
                    if (data.user_id != null) {
                        this.getView()?.isLikeSuccess(this.discoverId, true, data.remain_like)
                    } else {
                        this.getView()?.isLikeSuccess(this.discoverId, false, data.remain_like)
                    }
                } else {
                    this.getView()?.showError(false, null)
                }
            }

            result?.status?.isError == true -> {
                if (this.isLike == 1) {
                    val code: Int? = result.error?.errors?.code
                    val message: String? = result.error?.errors?.message
                    // Like errors use code 701 for notEnoughPoint, not the 803 that direct
                    // messages use.
                    when (code) {
                        701 -> {
                            getView()?.notEnoughPoint(message)
                        }
                        else -> {
                            this.getView()?.showError(true, message)
                        }
                    }
                    // The flag is raised only after the error is reported, so only this first
                    // error is shown with its message. Later errors fall to the branch below.
                    this.isLike++
                } else {
                    this.getView()?.showError(false, null)
                }
            }
        }
    }

    override fun isLike(userId: Int, message: String) {
        // The flag is set to 1 rather than incremented, so each new like reopens the one-shot
        // window. It is set before the request so the response always finds it armed.
        this.isLike = 1
        this.discoverId = userId
        this.getInteractor()?.isLike(userId, message)
    }

    @Throws(JSONException::class)
    override fun postDirectMessage(token: String, userId: Int) {
        this.getInteractor()?.postDirectMessage(token, userId)
    }

    override fun sendNotify(body: JsonObject) {
        this.getInteractor()?.sendNotify(body)
    }
}
