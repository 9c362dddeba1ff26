/*
 * Declares the actions a discover screen starts through its presenter: loading a page, adding
 * points, liking and disliking.
 */
package com.syrotra.android.ui.discover.list.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IDiscoverPresenter : IBasePresenter {

    fun getListDiscover(token: String, indexPage: Int, pageItems: Int)
    fun doAddPoint()
    fun isLike(userId: Int, message: String)
    fun isDislike(userId: Int)
}
