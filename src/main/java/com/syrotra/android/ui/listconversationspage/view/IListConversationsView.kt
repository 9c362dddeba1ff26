/*
 * Declares what the list screen can show: a list of users or a no-results state.
 */
package com.syrotra.android.ui.listconversationspage.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface IListConversationsView : IBaseView {
	fun notGetResults()
	fun showHistories(users: List<UserModel>)
}
