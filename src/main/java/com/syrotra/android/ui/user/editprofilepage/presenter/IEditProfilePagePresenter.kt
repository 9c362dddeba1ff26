/*
 * Declares what the edit-profile view can ask for: load the profile by token, upload or delete an
 * avatar at a position, and save profile changes.
 */
package com.syrotra.android.ui.user.editprofilepage.presenter

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.presenter.IBasePresenter

import java.io.File

interface IEditProfilePagePresenter : IBasePresenter {
	fun getData(token: String)
	fun doUpload(file: File, position: Int)
	fun doDelete(position: Int)
	fun update(user: UserModel, qbId: Int)
}
