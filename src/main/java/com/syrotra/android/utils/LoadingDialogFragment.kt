package com.syrotra.android.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.syrotra.android.R

/**
 * The app's loading view as a dialog. The listener runs once the dialog has gone away.
 */
class LoadingDialogFragment : DialogFragment() {
    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        listener?.invoke()
        listener = null
    }
}
