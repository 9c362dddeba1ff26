package com.syrotra.android.ui.base.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.syrotra.android.ui.base.presenter.IBasePresenter

abstract class BaseDialogFragment<P : IBasePresenter> : DialogFragment(), IBaseView {
    open var TAG: String = javaClass.simpleName

    @JvmField
    protected var mPresenter: P? = null

    abstract fun getPresenter(): P?

    /**
     * The presenter is made once the dialog has its view and lets go of it with the view, so
     * results (also those an activity-scoped view model hands on at once) reach only a dialog
     * that has its views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = getPresenter()
    }

    override fun onDestroyView() {
        mPresenter?.detachView()
        super.onDestroyView()
    }
}
