/*
 * The like popup's interactor. It only passes the context on to BaseInteractor.
 */
package com.syrotra.android.ui.popup.like.interactor

import android.content.Context
import com.syrotra.android.ui.base.interactor.BaseInteractor

class PopupLikeInteractor(val context: Context)
    : BaseInteractor(context), IPopupLikeInteractor
