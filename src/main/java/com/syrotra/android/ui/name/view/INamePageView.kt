/*
 * Declares the name-page view callbacks: update result, update error, email verification, delete
 * and upload.
 */
package com.syrotra.android.ui.name.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface INamePageView : IBaseView {
    fun showUpdateDone(model: UserModel?)
    fun showErrorUpdate(message: String?)
    fun isVerifiedEmail(status: Boolean)
    fun isDelete()
    fun isUpload()
}
