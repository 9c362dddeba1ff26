package com.syrotra.android.ui.base.interactor

import android.content.Context

/**
 * Subclasses keep their own context/activity, so nothing is stored here.
 */
abstract class BaseInteractor(context: Context) : IBaseInteractor
