/*
 * The presenter contract for the like popup, adding a user lookup by ids.
 */
package com.syrotra.android.ui.popup.like.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IPopupLikePresenter : IBasePresenter {
    fun getListUser(userIds: ArrayList<Int>)
}
