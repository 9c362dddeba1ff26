/*
 * A like popup shown as a full-screen dialog fragment with a transparent background. Its chat row
 * dismisses the dialog and hands off to HomeActivity.goToChat. When the view is created, it reads
 * the friend id from the "idFr" argument and asks the presenter for users matching a two-id list.
 * That presenter is a PopupLikePresenter built over a PopupLikeInteractor tied to the fragment's
 * context.
 */
package com.syrotra.android.ui.popup.like

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.syrotra.android.R
import com.syrotra.android.ui.base.view.BaseDialogFragment
import com.syrotra.android.ui.base.view.lifecycleActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.popup.like.interactor.PopupLikeInteractor
import com.syrotra.android.ui.popup.like.presenter.IPopupLikePresenter
import com.syrotra.android.ui.popup.like.presenter.PopupLikePresenter
import com.syrotra.android.ui.popup.like.view.IPopupLikeView

class PopupLikeFragment : BaseDialogFragment<IPopupLikePresenter>(), IPopupLikeView {
    private var mFrQbId = 0
    private var mUserQbId = 0
    override fun getPresenter() : IPopupLikePresenter {
        // Must only run while the fragment is attached, because context!! throws when there is no
        // context.
        return PopupLikePresenter(this, PopupLikeInteractor(context!!))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_popup_like, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The size and background are set in onStart because the dialog window exists by then. The
        // block is skipped when dialog is null.
        dialog?.run {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.popupLike_linear_chat).setOnClickListener {
            dialog?.dismiss()
            (lifecycleActivity as HomeActivity).goToChat()
        }

        // Bundle.getInt returns 0 for a missing key, so mFrQbId is 0 when "idFr" was not passed.
        arguments?.getInt("idFr")?.let {
            mFrQbId = it
        }

        // The list order is the friend id first, then mUserQbId.
        var listFr = arrayListOf(mFrQbId)
        listFr.add(mUserQbId)

        // Nothing is requested when mPresenter is null.
        mPresenter?.getListUser(listFr)


    }

    override fun moveNextScreen() {

    }

    override fun showProgress(isShowing: Boolean) {

    }

    override fun showError(isShowing: Boolean, msg: String?) {

    }


}
