/*
 * Phone-auth interactor contract, adding no members to IBaseInteractor.
 */
package com.syrotra.android.ui.phoneauthpage.interactor

import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IPhoneAuthPageInteractor : IBaseInteractor
