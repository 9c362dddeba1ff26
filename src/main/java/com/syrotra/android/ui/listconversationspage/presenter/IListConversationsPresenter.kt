/*
 * Exposes the one presenter action that requests the users for an id.
 */
package com.syrotra.android.ui.listconversationspage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IListConversationsPresenter : IBasePresenter {
	fun getListUser(id: String)
}
