/*
 * Callbacks the splash view adds to IBaseView: interest and quick-answer lists that may be null, a
 * continue signal, and navigation home with a user.
 */
package com.syrotra.android.ui.splash.view

import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.ui.base.view.IBaseView

interface ISplashView : IBaseView {
    fun onListInterest(list: List<InterestModel>?)
    fun onQuickAnswerList(list: List<QuickAnswerModel>?)
    fun isContinue()
    fun goHome(uModel: UserModel)
}
