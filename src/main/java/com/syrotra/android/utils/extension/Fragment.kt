/*
 * Kotlin extensions that shorten fragment transactions, dialog display and setting fragment
 * arguments.
 */
package com.syrotra.android.utils.extension

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

inline fun FragmentManager.inTransaction(block: FragmentTransaction.() -> FragmentTransaction) {
    // The block must return the transaction it builds on, as add or replace do. It is committed
    // right away.
    beginTransaction().block().commit()
}

fun FragmentManager.showDialog(dialog: DialogFragment){
    // The class name becomes the tag, so dialogs of the same class share one tag.
    dialog.show(this, dialog.javaClass.simpleName)
}

fun Fragment.arguments(block: Bundle.() -> Unit): Fragment {
    val bundle = Bundle()
    bundle.block()
    // Replaces any arguments already set. Returning the receiver allows chained calls.
    arguments = bundle
    return this
}

fun DialogFragment.arguments(block: Bundle.() -> Unit): DialogFragment {
    val bundle = Bundle()
    bundle.block()
    arguments = bundle
    return this
}
