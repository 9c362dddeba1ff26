package com.syrotra.android.ui.base.presenter

import com.syrotra.android.ui.base.interactor.IBaseInteractor
import com.syrotra.android.ui.base.view.IBaseView

/**
 * view and interactor are fields (no getter), so callers can read them as properties and also
 * through getView() / getInteractor().
 */
abstract class BasePresenter<V : IBaseView, I : IBaseInteractor>(view: V?, interactor: I?) : IBasePresenter {
    @JvmField
    protected var view: V? = view

    @JvmField
    protected var interactor: I? = interactor

    fun getView(): V? = view

    fun getInteractor(): I? = interactor

    override fun detachView() {
        view = null
    }
}
