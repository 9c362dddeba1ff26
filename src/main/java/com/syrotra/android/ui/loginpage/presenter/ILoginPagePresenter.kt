/*
 * Presenter contract for starting login with a language code and forwarding activity results.
 */
package com.syrotra.android.ui.loginpage.presenter

import android.content.Intent

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface ILoginPagePresenter : IBasePresenter {
    fun login(lan: String)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
