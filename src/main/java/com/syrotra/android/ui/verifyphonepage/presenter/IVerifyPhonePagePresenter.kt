/*
 * Action the phone-verification view triggers to log in with a token.
 */
package com.syrotra.android.ui.verifyphonepage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IVerifyPhonePagePresenter : IBasePresenter {
    fun loginSvByPhone(token: String)
}
