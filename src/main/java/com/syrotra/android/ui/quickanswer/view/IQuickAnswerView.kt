/*
 * Callbacks that deliver a loaded list of quick answers and a nullable update result to the
 * screen.
 */
package com.syrotra.android.ui.quickanswer.view

import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.ui.base.view.IBaseView

interface IQuickAnswerView: IBaseView {
    fun onQuickAnswerList(list: List<QuickAnswerModel>)

    fun showUpdateDone(data: UpdateLoginModel?)
}
