package com.syrotra.android.ui.base.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syrotra.android.ui.base.presenter.IBasePresenter
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.ResultLifecycle

abstract class BaseActivity<P : IBasePresenter> : AppCompatActivity(), IBaseView {
    @JvmField
    protected var mPresenter: P? = null

    /**
     * Callbacks registered here receive this activity's onActivityResult and
     * onRequestPermissionsResult.
     */
    val resultLife: ResultLifecycle
        get() = resultCallbacks

    private val resultCallbacks = ActivityResultLife()

    fun getMPresenter(): P? = mPresenter

    abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getPresenter()
    }

    override fun showProgress(isShowing: Boolean) {
        AlertDialogUtils().showLoadingDialog(supportFragmentManager, isShowing)
    }

    open fun showLoading(isShowing: Boolean) {
        AlertDialogUtils().showLoadingDialog(supportFragmentManager, isShowing)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultCallbacks.dispatchResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        resultCallbacks.dispatchPermissions(requestCode, permissions, grantResults)
    }
}

/**
 * Request-code callbacks fire once, for the next result with their code; the general result and
 * permission callbacks stay until replaced.
 */
private class ActivityResultLife : ResultLifecycle {
    private var anyResult: ((Int, Int, Intent?) -> Unit)? = null
    private val results = HashMap<Int, (Int, Intent) -> Unit>()
    private var permissionsResult: ((Int, Array<String>, IntArray) -> Unit)? = null

    override fun onActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        anyResult = callback
    }

    override fun onActivityResult(requestCode: Int, callback: (resultCode: Int, data: Intent) -> Unit) {
        results[requestCode] = callback
    }

    override fun onActivitySuccessResult(requestCode: Int, callback: (data: Intent) -> Unit) {
        results[requestCode] = { resultCode, data -> if (resultCode == Activity.RESULT_OK) callback(data) }
    }

    override fun onPermissionsResult(callback: (requestCode: Int, permissions: Array<String>, results: IntArray) -> Unit) {
        permissionsResult = callback
    }

    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?) {
        anyResult?.invoke(requestCode, resultCode, data)
        results.remove(requestCode)?.invoke(resultCode, data ?: Intent())
    }

    @Suppress("UNCHECKED_CAST")
    fun dispatchPermissions(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionsResult?.invoke(requestCode, permissions as Array<String>, grantResults)
    }
}
