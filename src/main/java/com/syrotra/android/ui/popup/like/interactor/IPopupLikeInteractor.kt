/*
 * A marker interface giving the like popup's interactor the base contract.
 */
package com.syrotra.android.ui.popup.like.interactor

import com.syrotra.android.ui.base.interactor.IBaseInteractor

interface IPopupLikeInteractor : IBaseInteractor
