/*
 * Callbacks the profile presenter uses to push loaded user data and add-point outcomes.
 */
package com.syrotra.android.ui.user.myprofilepage.view

import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface IMyProfilePageView : IBaseView{
    public fun onLoadData(model: UserModel)

    fun isAddPoint()

    fun isAddPointLimit()
}
