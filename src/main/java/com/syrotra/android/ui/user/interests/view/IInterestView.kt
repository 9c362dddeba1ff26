/*
 * Callbacks the presenter uses to hand the view a fetched interest list and an update outcome.
 */
package com.syrotra.android.ui.user.interests.view

import com.syrotra.android.model.InterestModel
import com.syrotra.android.ui.base.view.IBaseView

interface IInterestView : IBaseView {
    fun onListInterest(list: List<InterestModel>?)
    fun onUpdateInterest( status: Boolean, msg: String?)
}
