/*
 * Contract a discover screen implements so list, like, dislike, point and failure results can be
 * pushed to it, on top of IBaseView.
 */
package com.syrotra.android.ui.discover.list.view

import com.syrotra.android.ui.base.view.IBaseView
import com.syrotra.android.utils.room.entity.DiscoverData

interface IDiscoverView : IBaseView {
    fun isAddPointLimit()
    fun isLikeSuccess(discoverId: Int, isMatching: Boolean, remainPoint:Int)
    fun isDislikeSuccess()
    fun isAddPoint()
    fun onListDiscover(totalItems:Int, discoverData: List<DiscoverData>)
    fun notEnoughPoint(msg: String?)

    fun isLikeFailed(isShowing: Boolean, msg:String?)
}
