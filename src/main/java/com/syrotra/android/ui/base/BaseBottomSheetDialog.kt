package com.syrotra.android.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syrotra.android.ui.base.presenter.IBasePresenter
import com.syrotra.android.ui.base.view.IBaseView

/**
 * The presenter is made in onCreate, once the subclass's constructor properties are set.
 */
abstract class BaseBottomSheetDialog<P : IBasePresenter>(context: Context) : BottomSheetDialog(context), IBaseView {
    @JvmField
    protected var mPresenter: P? = null

    abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getPresenter()
    }

    fun close() {
        dismiss()
    }

    /**
     * Subclasses use the result directly, as with Dialog.findViewById.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id) as T
}
