/*
 * Drives the discover list and its like, dislike and point actions. Observers are registered on
 * the interactor once, at construction. User requests are forwarded to the interactor, and each
 * result is turned into view callbacks. Point and like results are acted on once per request,
 * gated by counters that are set to 1 when a request is sent and increased after handling. The
 * list and dislike results pass through without such gating.
 */
package com.syrotra.android.ui.discover.list.presenter

import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.LikePassModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.discover.list.interactor.IDiscoverInteractor
import com.syrotra.android.ui.discover.list.view.IDiscoverView
import com.syrotra.android.utils.room.entity.DiscoverData

class DiscoverPresenter<V : IDiscoverView, I : IDiscoverInteractor>(view: V?, interactor: I?) :
    BasePresenter<V, I>(view, interactor), IDiscoverPresenter {

    // Set to 1 when a request is sent; only the first result after that request is handled
    private var isAdd = 0
    /**
     * This is the same once-per-request gate as isAdd, but for likes; results that arrive while it
     * is not 1 are reported as a silent failure.
     */
    private var isLike = 0
    /**
     * Holds the user id from the latest isLike call and is echoed back in isLikeSuccess; a second
     * like sent before the first result overwrites it.
     */
    private var discoverId = 0
    private var discoverName: String = ""
    private var discoverImage: String = ""
    init {

        // Observers are attached only here, so a presenter built with a null interactor never
        // receives any result.
        interactor?.observerDiscover( androidx.lifecycle.Observer<Resource<ResultPageModels<DiscoverData>>>
        {
            resultListDiscover(it)
        })

        interactor?.observerAddPoint( androidx.lifecycle.Observer<Resource<ResultModel<UpdateLoginModel>>>
        {
            onResultAddPoint(it)
        })

        interactor?.observerLikeViewModel( androidx.lifecycle.Observer
        {
            onResultLike(it)
        })

        interactor?.observerDislikeViewModel( androidx.lifecycle.Observer
        {
            onResultDislike(it)
        })

    }

    fun resultListDiscover(result: Resource<ResultPageModels<DiscoverData>>?) {
        result?.let {
            if (it.status.isSuccess) {
                // A successful response whose item list is null is ignored and reaches neither
                // callback.
                if (it.data?.data != null)
                    view?.onListDiscover(it.data?.total_items!!, it.data?.data!!)
            }
            else if (result.status.isError) {
                view?.showError(true, result.error?.errors?.message)
            }
        }
    }

    override fun getListDiscover(token: String, indexPage: Int, pageItems: Int) {
        interactor?.getListDiscover(token, indexPage, pageItems)
    }

    fun onResultAddPoint(result: Resource<ResultModel<UpdateLoginModel>>?) {
        result?.let {
            if(it.status?.isSuccess == true) {

                // Only the first success after doAddPoint reaches the view; isAdd then becomes 2,
                // so later deliveries from the same LiveData are dropped.
                if (this.isAdd == 1) {
                    this.isAdd++
                    view?.isAddPoint()
                }

            } else if(it.status.isError) {
                if (this.isAdd == 1) {
                    this.isAdd++
                    if (it.error?.errors?.code != null && it.error.errors?.code == 700) {
                        view?.isAddPointLimit()
                    } else {
                        view?.showError(true, it.error?.errors?.message)
                    }
                }

            }
        }
    }

    override fun doAddPoint() {
        this.isAdd = 1
        interactor?.doAddPoint()
    }

    private fun onResultLike(result: Resource<ResultModel<LikePassModel>>?) {

        result?.let {
            if(it.status?.isSuccess == true) {

                if (this.isLike == 1) {
                    this.isLike++
                    if (it.data!!.data!!.user_id != null) {
                        view?.isLikeSuccess(discoverId, true, it.data!!.data!!.remain_like)
                    } else {
                        view?.isLikeSuccess(discoverId, false, it.data!!.data!!.remain_like)
                    }
                }
                else {
                    // A success that arrives while no like is pending is sent to the view as a
                    // failure with the flag false and no message.
                    view?.isLikeFailed(false, null)
                }

            } else if(it.status.isError) {

                if (this.isLike == 1) {

                    // Error code 701 goes to notEnoughPoint; other errors are shown with their
                    // message and the flag true.
                    if (it.error?.errors?.code != null && it.error.errors?.code == 701) {
                        view?.notEnoughPoint(it.error.errors?.message)
                    } else {
                        view?.isLikeFailed(true, it.error?.errors?.message)
                    }

                    this.isLike++
                }
                else {
                    view?.isLikeFailed(false, null)
                }

            } else {}
        }

    }

    override fun isLike(userId: Int, message: String) {
        this.isLike = 1
        this.discoverId = userId
        interactor?.isLike(userId, message)
    }

    private fun onResultDislike(result: Resource<ResultModel<CommonModel>>?) {

        result?.let {
            if(it.status.isSuccess) {
                // Every successful dislike result triggers isDislikeSuccess, including repeated
                // deliveries; errors are not reported to the view.
                view?.isDislikeSuccess()
            }
        }

    }

    override fun isDislike(userId: Int) {
        interactor?.isDislike(userId)
    }

}
