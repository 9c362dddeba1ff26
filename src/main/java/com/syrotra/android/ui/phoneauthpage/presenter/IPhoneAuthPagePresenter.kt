/*
 * Phone-auth presenter contract, adding no members to IBasePresenter.
 */
package com.syrotra.android.ui.phoneauthpage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IPhoneAuthPagePresenter : IBasePresenter
