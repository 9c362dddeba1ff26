/*
 * Contract for the points page interactor: doAddPoint starts the add-point request, and
 * observerAddPoint registers the callback that receives its Resource-wrapped result.
 */
package com.syrotra.android.ui.pointspage.interactor

import androidx.lifecycle.Observer
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IPointsPageInteractor : IBaseInteractor {
    fun doAddPoint()
    fun observerAddPoint(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
}
