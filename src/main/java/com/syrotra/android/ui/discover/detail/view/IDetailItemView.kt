/*
 * View callbacks for a detail item: like results with match flag and remaining points, point
 * top-ups, limits, profile loads.
 */
package com.syrotra.android.ui.discover.detail.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface IDetailItemView : IBaseView {

    fun isLikeSuccess(isMatching: Boolean, remainPoint : Int)
    fun setLikedButton()
    fun isAddPoint()
    fun getProfileSuccess(user: UserModel)
    fun isAddPointLimit()
    fun notEnoughPoint(msg : String?)
}
