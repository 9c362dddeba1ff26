/*
 * Declares the settings page actions: updating the language and requesting quick answers and
 * interests.
 */
package com.syrotra.android.ui.settingspage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface ISettingsPagePresenter : IBasePresenter {

    fun updateLanguage(
    token: String,
    lan: String
    )

    fun getQuickAnswers()

    fun getListInterest()

}
