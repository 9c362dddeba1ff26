package com.syrotra.android.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.syrotra.android.ui.base.presenter.IBasePresenter
import com.syrotra.android.ui.base.view.IBaseView

/**
 * The presenter is made in onCreate: subclasses build it from their own constructor properties,
 * which are not yet set while this constructor runs.
 */
abstract class BaseDialog<P : IBasePresenter>(context: Context) : Dialog(context), IBaseView {
    @JvmField
    protected var mPresenter: P? = null

    abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getPresenter()
    }
}
