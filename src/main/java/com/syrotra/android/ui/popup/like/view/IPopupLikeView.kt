/*
 * The like popup's view contract. It adds nothing to IBaseView.
 */
package com.syrotra.android.ui.popup.like.view

import com.syrotra.android.ui.base.view.IBaseView

interface IPopupLikeView : IBaseView
