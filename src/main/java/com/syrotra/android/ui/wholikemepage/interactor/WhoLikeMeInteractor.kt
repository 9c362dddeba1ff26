/*
 * Fetches paged liked-by results through a WhoLikeMeViewModel taken from the activity's ViewModel
 * scope, so that stream is shared with other users of the same provider. Requests go out through
 * getLisWhoLikeMe, and results come back on mResult to the registered observer.
 */
package com.syrotra.android.ui.wholikemepage.interactor

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.wholikeme.WhoLikeMeViewModel
import com.syrotra.android.model.ResultPageModels
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor

class WhoLikeMeInteractor(val context: Context, val activity:FragmentActivity) : BaseInteractor(context), IWhoLikeMeInteractor {

    val whoLikeMeViewModel: WhoLikeMeViewModel

    init {
        whoLikeMeViewModel = ViewModelProviders.of(activity).get(WhoLikeMeViewModel::class.java)
    }

    override fun observerWhoLikeMe(callback: Observer<Resource<ResultPageModels<WhoLikeMeModel>>>) {
        // The callback is tied to the activity's lifecycle rather than this interactor's.
        whoLikeMeViewModel.mResult.observe(activity, callback)
    }

    override fun getListWhoLikeMe(token: String, pageIndex: Int, pageItems: Int) {
        // Nothing is returned here; the page arrives later on the observer registered in
        // observerWhoLikeMe.
        whoLikeMeViewModel.getLisWhoLikeMe(token, pageIndex, pageItems)
    }

}
