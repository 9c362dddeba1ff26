/*
 * View callbacks for the two add-point outcomes: point added, and limit reached.
 */
package com.syrotra.android.ui.pointspage.view

import com.syrotra.android.ui.base.view.IBaseView

interface IPointsPageView : IBaseView {
    fun isAddPoint()
    fun isAddPointLimit()
}
