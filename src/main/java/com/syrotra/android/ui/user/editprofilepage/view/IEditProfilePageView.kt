/*
 * Lists the callbacks the edit-profile presenter uses to report loaded profile data, avatar upload
 * or delete success, and the update outcome.
 */
package com.syrotra.android.ui.user.editprofilepage.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface IEditProfilePageView : IBaseView {
	fun onLoadData(user: UserModel)
	fun isUpload()
	fun isDelete()
	fun showUpdateDone(model: UserModel)
	fun showErrorUpdate(message: String?)
}
