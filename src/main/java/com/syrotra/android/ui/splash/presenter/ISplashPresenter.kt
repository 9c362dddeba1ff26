/*
 * Splash presenter contract: starts a login by token or phone, and loads quick answers or
 * interests.
 */
package com.syrotra.android.ui.splash.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface ISplashPresenter  : IBasePresenter {

    fun loginSv(tokenfb: String, user_uid : String)

    fun loginSvByPhone(token: String)

    fun getQuickAnswers()

    fun getListInterest(token: String, language: String)
}
