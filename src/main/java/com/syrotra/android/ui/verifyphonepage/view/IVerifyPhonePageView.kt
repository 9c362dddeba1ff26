/*
 * Declares the callbacks a phone verification screen gets for user creation, continuing and going
 * home.
 */
package com.syrotra.android.ui.verifyphonepage.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface IVerifyPhonePageView : IBaseView {
    fun handleCreatingFirebaseUser(user: UserModel?)
    fun isContinue()
    fun goHome(user: UserModel)
}
