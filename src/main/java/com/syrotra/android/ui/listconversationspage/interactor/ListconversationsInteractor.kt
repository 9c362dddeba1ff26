/*
 * Fetches a user list through a UserViewModel scoped to the given activity, sending the token held
 * on SplashActivity.User, and passes the view model's mResult LiveData on to a caller's observer.
 */
package com.syrotra.android.ui.listconversationspage.interactor

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.user.UserViewModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity

class ListconversationsInteractor(val context: Context, val activity: FragmentActivity) :
	BaseInteractor(context), IListConversationsInteractor {
	/**
	 * Taken from the activity's ViewModel store, so anything using the same activity shares this
	 * instance and its mResult.
	 */
	val user = ViewModelProviders.of(activity).get(UserViewModel::class.java)

	override fun getListUser(id: String) {
		user.getListUser(
			SplashActivity.User.token,
			id
		)
	}

	override fun observerListUser(callback: Observer<Resource<ResultModels<UserModel>>>) {
		// The observer is tied to the activity's lifecycle.
		user.mResult.observe(activity, callback)
	}
}
