/*
 * Presenter contract the view calls to request one page of the liked-by list.
 */
package com.syrotra.android.ui.wholikemepage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IWhoLikeMePresenter:IBasePresenter {
    fun getListWhoLikeMe(token: String, pageIndex:Int, pageItems:Int)
}
