/*
 * Callbacks an implementing view receives: the direct-message result, a like's outcome with match
 * flag and remaining points, or a not-enough-points message.
 */
package com.syrotra.android.ui.chatspage.directmsgpopup.view

import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.ui.base.view.IBaseView

interface IDirectMessageView: IBaseView {
    fun isDirectMessageFinish(data: DirectMessageModel?)
    fun isLikeSuccess(discoverId: Int, isMatching: Boolean, remainPoint: Int)
    fun notEnoughPoint(msg: String?)
}
