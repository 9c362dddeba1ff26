/*
 * show sets VISIBLE and hide sets GONE, so hidden views take no layout space. The Boolean and list
 * forms go through these two, and plus pairs two views into a list for them.
 */
package com.syrotra.android.utils.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * The JvmName keeps this top-level overload from clashing on the JVM with the View extension of
 * the same name.
 */
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun show(isShow: Boolean, view: View) = if (isShow) view.show() else view.hide()

fun show(isShow: Boolean, views: List<View>) = views.forEach { show(isShow, it) }

@JvmName("showViews")
fun Boolean.show(views: List<View>) = show(this, views)

operator fun View.plus(other: View): List<View> = listOf(this, other)

/**
 * Inflates the layout into parent, as a custom view's own content.
 */
fun setContentView(parent: ViewGroup, @LayoutRes layoutRes: Int) {
    LayoutInflater.from(parent.context).inflate(layoutRes, parent, true)
}
