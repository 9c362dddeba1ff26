package com.syrotra.android.ui.base.view

interface IBaseView {
    fun showError(isShowing: Boolean, msg: String? = null)

    fun moveNextScreen()

    fun showProgress(isShowing: Boolean)
}
