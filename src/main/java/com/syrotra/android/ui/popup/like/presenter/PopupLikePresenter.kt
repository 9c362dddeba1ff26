/*
 * The presenter for the like popup. It is generic over its view and interactor, so any
 * IPopupLikeView and IPopupLikeInteractor pair can be handed to BasePresenter.
 */
package com.syrotra.android.ui.popup.like.presenter

import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.popup.like.interactor.IPopupLikeInteractor
import com.syrotra.android.ui.popup.like.view.IPopupLikeView

class PopupLikePresenter<V : IPopupLikeView, I : IPopupLikeInteractor>(
        view: V,
        interactor: I
) : BasePresenter<V, I>(view, interactor), IPopupLikePresenter {
    override fun getListUser(userIds: ArrayList<Int>) {

    }

}
