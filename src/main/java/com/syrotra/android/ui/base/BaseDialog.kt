package com.syrotra.android.ui.base

import android.app.Dialog
import android.content.Context
import com.syrotra.android.ui.base.presenter.IBasePresenter
import com.syrotra.android.ui.base.view.IBaseView

/**
 * The presenter is made once the dialog has its content (subclasses set it in onCreate and use
 * the presenter after that): it is built from the subclass's own constructor properties, which are
 * not yet set while this constructor runs, and a result handed on at once finds the views.
 */
abstract class BaseDialog<P : IBasePresenter>(context: Context) : Dialog(context), IBaseView {
    @JvmField
    protected var mPresenter: P? = null

    abstract fun getPresenter(): P?

    override fun onContentChanged() {
        super.onContentChanged()
        mPresenter = getPresenter()
    }
}
