/*
 * Callbacks the login screen's presenter uses to report user creation, move on, and show toasts or
 * alerts.
 */
package com.syrotra.android.ui.loginpage.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface ILoginPageView : IBaseView
{
	fun handleCreatingFirebaseUser(user: UserModel?, isFirst: Boolean)
	fun nextScreen(model: UserModel?, isFirst: Boolean)
	fun showToast(message: String)
	fun showAlert(messageStrId: Int, titleStrId: Int)
}
