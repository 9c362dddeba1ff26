/*
 * Presenter for the phone-auth page, generic over its view and interactor types. It passes both to
 * BasePresenter and defines no logic of its own, so any page-specific work belongs in the activity
 * or the base classes.
 */
package com.syrotra.android.ui.phoneauthpage.presenter

import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.phoneauthpage.interactor.IPhoneAuthPageInteractor
import com.syrotra.android.ui.phoneauthpage.view.IPhoneAuthPageView

class PhoneAuthPagePresenter<V : IPhoneAuthPageView, I : IPhoneAuthPageInteractor>(
    view: V, interactor: I
) : BasePresenter<V, I>(view, interactor), IPhoneAuthPagePresenter
