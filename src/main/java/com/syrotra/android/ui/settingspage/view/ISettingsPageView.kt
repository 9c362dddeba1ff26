/*
 * Callbacks the settings page view receives: a completion message plus interest and quick-answer
 * lists, either list possibly null.
 */
package com.syrotra.android.ui.settingspage.view

import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.ui.base.view.IBaseView

interface ISettingsPageView : IBaseView {

    fun isDone(mes : String)

    fun onListInterest(list: List<InterestModel>?)

    fun onQuickAnswerList(list: List<QuickAnswerModel>?)
}
