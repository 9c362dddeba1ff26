/*
 * Operations the detail view asks the presenter for: liking a user, adding points and loading a
 * profile.
 */
package com.syrotra.android.ui.discover.detail.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

import org.json.JSONException

interface IDetailItemPresenter : IBasePresenter {
    @Throws(JSONException::class)
    fun isLike(userId: Int)

    fun doAddPoint()

    fun getProfile(userId: String)
}
