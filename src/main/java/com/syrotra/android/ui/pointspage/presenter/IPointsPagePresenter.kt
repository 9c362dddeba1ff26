/*
 * Presenter contract for the points page; doAddPoint triggers adding a point.
 */
package com.syrotra.android.ui.pointspage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IPointsPagePresenter : IBasePresenter {
    fun doAddPoint()
}
