/*
 * Phone-auth view contract, adding no members to IBaseView.
 */
package com.syrotra.android.ui.phoneauthpage.view

import com.syrotra.android.ui.base.view.IBaseView

interface IPhoneAuthPageView : IBaseView
