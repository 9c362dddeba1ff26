/*
 * Actions the name page's view hands to its presenter: saving profile fields under a token,
 * checking an email, and adding or removing slot avatars.
 */
package com.syrotra.android.ui.name.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

import java.io.File

interface INamePagePresenter : IBasePresenter
{
	fun update(token: String, gender: Int, email: String, name: String, birthday: String, religion: String, occupation: String, education: String, height: String, school: String)
	fun verifyEmail(email: String)
	fun doUpload(file: File, position: Int)
	fun doDelete(position: Int)
}
