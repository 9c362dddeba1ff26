/*
 * Home presenter contract, adding one request to push the FCM token.
 */
package com.syrotra.android.ui.home.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IHomePresenter : IBasePresenter {
    fun updateFcm()
}
