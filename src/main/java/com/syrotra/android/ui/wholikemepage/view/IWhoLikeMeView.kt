/*
 * Receives a successful page: the total count and the entries, which may be null.
 */
package com.syrotra.android.ui.wholikemepage.view

import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.ui.base.view.IBaseView

interface IWhoLikeMeView:IBaseView {
    fun onListWhoLikeMe(totalItems:Int, list: List<WhoLikeMeModel>?)
}
