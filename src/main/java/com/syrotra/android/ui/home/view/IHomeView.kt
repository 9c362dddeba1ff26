/*
 * Callbacks a home screen view implements for update-or-login success, failure and a loading
 * dialog.
 */
package com.syrotra.android.ui.home.view

import com.syrotra.android.ui.base.view.IBaseView

interface IHomeView : IBaseView {
    fun updateAndLoginSuccess()
    fun errorUpdateOrLogin()

    fun showLoadingDialog()
}
