package com.syrotra.android.ui.base.presenter

interface IBasePresenter {
    /**
     * The view is gone: results that arrive later reach no view.
     */
    fun detachView() {}
}
