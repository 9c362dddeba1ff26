/*
 * Actions the profile view triggers: fetch data by token and add a point.
 */
package com.syrotra.android.ui.user.myprofilepage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IMyProfilePagePresenter : IBasePresenter {
    fun getData(token: String)
    fun doAddPoint()
}
