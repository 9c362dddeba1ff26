/*
 * Connects the photo page view to its interactor. doUpload and doDelete pass requests on. The
 * observers registered during construction turn each result into a view call: success calls
 * isUpload or isDelete, and an error calls showError with the server message.
 */
package com.syrotra.android.ui.user.myphotopage.presenter

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.user.myphotopage.interactor.IMyPhotoPageInteractor
import com.syrotra.android.ui.user.myphotopage.view.IMyPhotoPageView

import java.io.File

class MyPhotoPagePresenter<V : IMyPhotoPageView, I : IMyPhotoPageInteractor> internal constructor(
    view: V,
    interactor: I
) :
    BasePresenter<V, I>(view, interactor),
    IMyPhotoPagePresenter {

    /**
     * Observers are registered in the constructor so that results of any later request reach this
     * presenter.
     */
    init {
        interactor?.observerUpload(callback = {
            upload(it)
        })
        interactor?.observerDelete(callback = {
            delete(it)
        })
    }

    fun upload(result: Resource<ResultModel<UpdateLoginModel>>?) {
        result?.let {
            when {
                // Any status other than success or error, such as loading, falls to the empty else
                // and changes nothing.
                it.status.isSuccess -> {
                    view?.isUpload()
                }
                // The message can be null if any step of the error chain is null; showError
                // receives it as it is.
                it.status.isError -> view?.showError(true, it.error?.errors?.message)
                else -> {}
            }
        }
    }

    fun delete(result: Resource<ResultModel<UpdateLoginModel>>?) {
        result?.let {
            when {
                it.status.isSuccess -> {
                    view?.isDelete()
                }
                it.status.isError -> view?.showError(true, it.error?.errors?.message)
                else -> {}
            }
        }
    }


    override fun doUpload(file: File, position:Int) {
        interactor?.uploadAvatar(file, position)
    }

    override fun doDelete(position: Int) {
        interactor?.deleteAvatar(position)
    }
}
