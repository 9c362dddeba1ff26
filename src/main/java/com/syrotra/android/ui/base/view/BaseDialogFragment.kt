package com.syrotra.android.ui.base.view

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.syrotra.android.ui.base.presenter.IBasePresenter

abstract class BaseDialogFragment<P : IBasePresenter> : DialogFragment(), IBaseView {
    open var TAG: String = javaClass.simpleName

    @JvmField
    protected var mPresenter: P? = null

    abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getPresenter()
    }
}
