/*
 * Links interactor and view: the constructor subscribes to user-list results, getListUser starts a
 * fetch, and each result goes to onDataListUser for display.
 */
package com.syrotra.android.ui.listconversationspage.presenter

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.listconversationspage.interactor.IListConversationsInteractor
import com.syrotra.android.ui.listconversationspage.view.IListConversationsView

class ListConversationsPresenter<V : IListConversationsView, I : IListConversationsInteractor>(
	view: V, interactor: I?
) : BasePresenter<V, I>(view, interactor), IListConversationsPresenter {

	/**
	 * With a null interactor nothing is observed.
	 */
	init {
		interactor?.observerListUser(Observer { onDataListUser(it) })
	}

	/**
	 * A success without a data list is shown as an error, and a null result shows an error with no
	 * message.
	 */
	private fun onDataListUser(result: Resource<ResultModels<UserModel>>?) {
		when {
			result != null -> when {
				result.status.isSuccess -> {
					when {
						result.data?.data != null -> view?.showHistories(result.data!!.data!!)
						else -> view?.showError(true, result.error?.errors?.message)
					}
				}
				// Statuses that are neither success nor error change nothing on the view.
				result.status.isError -> {
					view?.showError(true, result.error?.errors?.message)
				}
			}
			else -> view?.showError(true, null)
		}
	}

	override fun getListUser(id: String) {
		interactor?.getListUser(id)
	}
}
