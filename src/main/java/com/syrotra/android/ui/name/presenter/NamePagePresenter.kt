/*
 * Turns name-page actions into network calls and passes their outcomes to the view. Avatar upload
 * and delete go through the interactor, whose result LiveData is observed once in init and routed
 * to upload and delete. Profile updates and email checks call ApiService directly, and each call
 * attaches its own observeForever observer to the returned LiveData.
 */
package com.syrotra.android.ui.name.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.data.network.ApiService
import com.syrotra.android.model.EmailVerificationModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.name.interactor.INamePageInteractor
import com.syrotra.android.ui.name.view.INamePageView

import java.io.File

class NamePagePresenter<V : INamePageView, I : INamePageInteractor>(view: V?, interactor: I?) : BasePresenter<V, I>(view, interactor), INamePagePresenter
{
	private var mUser: UserModel? = null

	init
	{
		// Registered once, at construction. With a null interactor, avatar results are never
		// delivered.
		interactor?.observerUpload(Observer {
			upload(it)
		})

		interactor?.observerDelete(Observer {
			delete(it)
		})
	}

	override fun update(token: String, gender: Int, email: String, name: String, birthday: String, religion: String, occupation: String, education: String, height: String, school: String)
	{
		ApiService.Factory.getApiService(token).updateUserLogin(gender, email, name, birthday, religion, occupation, education, height, school)
			.observeForever(object  : Observer<Resource<ResultModel<UserModel>>>{
				override fun onChanged(resource: Resource<ResultModel<UserModel>>?)
				{
					// This expects a non-null resource with a non-null status; a null one throws
					// at the non-null assertion.
					if(resource?.status?.isSuccess!!)
					{
						view?.showUpdateDone(resource?.data?.data)
					}
					else if(resource.status?.isError!!)
					{
						view?.showErrorUpdate(resource?.error?.errors?.message)
					}
				}
			})
	}

	fun upload(result: Resource<ResultModel<UpdateLoginModel>>?)
	{
		// Comparing with true treats a null result or status as neither success nor error, so the
		// view is not told anything.
		if(result?.status?.isSuccess == true)
		{
			view?.isUpload()
		}
		else if(result?.status?.isError == true)
		{
			// An error with no server message still calls showError, passing null as the message.
			view?.showError(true, result.error?.errors?.message)
		}
	}

	fun delete(result: Resource<ResultModel<UpdateLoginModel>>?)
	{
		if(result?.status?.isSuccess == true)
		{
			view?.isDelete()
		}
		else if(result?.status?.isError == true)
		{
			view?.showError(true, result.error?.errors?.message)
		}
	}

	override fun doUpload(file: File, position: Int)
	{
		interactor?.uploadAvatar(file, position)
	}

	override fun doDelete(position: Int)
	{
		interactor?.deleteAvatar(position)
	}

	override fun verifyEmail(email: String)
	{
		val data = ApiService.Factory.getApiService().verifyEmail(email)
		// The progress indicator is switched on after the request LiveData is created, and
		// switched off on every emission.
		view?.showProgress(true)

		data.observeForever(object : Observer<Resource<ResultModel<EmailVerificationModel>>> {
			override fun onChanged(resource: Resource<ResultModel<EmailVerificationModel>>?)
			{
				view?.showProgress(false)

				if(resource?.status?.isSuccess!!)
				{
					// A missing result counts as not verified. For example, if data is null, this
					// calls isVerifiedEmail(false).
					view?.isVerifiedEmail((resource?.data?.data?.result ?: false) == true)
				}
				else
				{
					// Any status other than success reports the email as not verified.
					view?.isVerifiedEmail(false)
				}
			}
		})
	}
}
