package com.syrotra.android.ui.base.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syrotra.android.ui.base.presenter.IBasePresenter

/**
 * The activity this fragment is attached to, or null when detached.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity

abstract class BaseFragment<P : IBasePresenter> : Fragment(), IBaseView {
    @JvmField
    protected var mPresenter: P? = null

    abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getPresenter()
    }
}
