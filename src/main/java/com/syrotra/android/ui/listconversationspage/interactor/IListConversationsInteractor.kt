/*
 * Declares the user-list data contract: one call requests the users for an id, and the other
 * registers the callback that receives their Resource results.
 */
package com.syrotra.android.ui.listconversationspage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IListConversationsInteractor : IBaseInteractor {
	fun getListUser(id: String)
	fun observerListUser(callback: Observer<Resource<ResultModels<UserModel>>>)
}
