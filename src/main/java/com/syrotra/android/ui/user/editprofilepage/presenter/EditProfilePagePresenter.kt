/*
 * Presents the edit-profile screen. The constructor subscribes to three interactor streams: avatar
 * upload, avatar delete and profile load. It forwards each result to the view as data, a success
 * signal or an error message. getData, doUpload and doDelete only pass requests to the interactor,
 * and the outcomes come back through those observers. update instead calls the API service
 * directly with the user's token and observes the stream it returns. mUser keeps the user from the
 * latest update so that the success path can hand it back to the view.
 */
package com.syrotra.android.ui.user.editprofilepage.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.data.network.ApiService
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.user.editprofilepage.interactor.IEditProfilePageInteractor
import com.syrotra.android.ui.user.editprofilepage.view.IEditProfilePageView

import java.io.File

class EditProfilePagePresenter<V : IEditProfilePageView, I : IEditProfilePageInteractor>
	: BasePresenter<V, I>, IEditProfilePagePresenter {

	/**
	 * Set by update before its request starts, and read back when that request succeeds.
	 */
	private var mUser : UserModel? = null

	/**
	 * The observers are registered once here, so every later result of the interactor's requests
	 * reaches the view without subscribing again.
	 */
	constructor(view: V, interactor: I) : super(view, interactor) {
		interactor?.observerUpload(Observer {
			upload(it)
		})

		interactor?.observerDelete(Observer {
			delete(it)
		})

		interactor?.observerViewModel(object : Observer<Resource<ResultModel<UserModel>>> {
			override fun onChanged(t: Resource<ResultModel<UserModel>>?) {
				if(t != null && t?.status?.isSuccess()!!) {
					val user = t.data?.data
					// A success whose payload holds no user is reported as an error instead of
					// being loaded.
					if (user != null) {
						view?.onLoadData(user)
					} else {
						view?.showError(true, t?.error?.errors?.message)
					}
				} else {
					// A status that is neither success nor error leads to no view call.
					if (t?.status?.isError()!!) {
						view?.showError(true, t?.error?.errors?.message)
					}
				}
			}
		})
	}

	override fun getData(token: String)
	{
		interactor?.doGetData(token)
	}

	override fun update(user: UserModel, qbId: Int) {
		mUser = user
		// No request is made when the user has no token
		var data = user.token?.let {
			ApiService.Factory.getApiService(it).updateLoginFull(user.name, user.birthday,
				user.height, user.religion, user.education, user.occupation,
				user.sumary, user.information, user.email, user.phone)
		}

		// Each call to update attaches its own observer to the stream it just created.
		data?.observeForever(object : Observer<Resource<ResultModel<UpdateLoginModel>>> {
			override fun onChanged(t: Resource<ResultModel<UpdateLoginModel>>?) {
				if(t != null && t?.status?.isSuccess()!!) {
					// The view gets back the user that was sent in the request, not data from the
					// response.
					view?.showUpdateDone(mUser!!)
				} else {
					if (t?.status?.isError()!!) {
						view?.showErrorUpdate(t?.error?.errors?.message)
					}
				}
			}
		})
	}

	/**
	 * Runs for every upload result from the interactor. A null result, or a status that is neither
	 * success nor error, is ignored.
	 */
	fun upload(result : Resource<ResultModel<UpdateLoginModel>>?) {
		if (result != null) {
			if (result.status.isSuccess()) {
				view?.isUpload()
			}
			else if (result.status.isError()) {
				view?.showError(true, result.error?.errors?.message)
			}
		}
	}

	/**
	 * Same as upload, but success signals a deletion.
	 */
	fun delete(result : Resource<ResultModel<UpdateLoginModel>>?) {
		if (result != null) {
			if (result.status.isSuccess()) {
				view?.isDelete()
			}
			else if (result.status.isError()) {
				view?.showError(true, result.error?.errors?.message)
			}
		}
	}

	/**
	 * position is passed through unchanged, and the interactor decides what it means.
	 */
	override fun doUpload(file: File, position: Int) {
		interactor?.uploadAvatar(file, position)
	}

	override fun doDelete(position: Int) {
		interactor?.deleteAvatar(position)
	}
}
