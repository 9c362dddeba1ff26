package com.syrotra.android.ui.language.view

import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.ui.base.view.IBaseView

interface ILanguageView : IBaseView {
    fun onQuickAnswerList(questions: MutableList<QuickAnswerModel>?)

    fun onListInterest(interests: MutableList<InterestModel>?)
}
