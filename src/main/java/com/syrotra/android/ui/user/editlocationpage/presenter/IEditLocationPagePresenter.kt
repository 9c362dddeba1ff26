/*
 * Requests the view makes of its presenter; each returns nothing, and outcomes come back through
 * view callbacks.
 */
package com.syrotra.android.ui.user.editlocationpage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

interface IEditLocationPagePresenter: IBasePresenter {
    fun update(token: String, country: String, city: String)
    fun getListCountry()
    fun getListCity(code: String)
}
