/*
 * Feeds one LiveData call into a shared MediatorLiveData: loading first, then the call's first
 * value.
 */
package com.syrotra.android.data.network

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.syrotra.android.model.network.Resource

abstract class NetworkBoundResource<R> constructor(private val result: MediatorLiveData<Resource<R>>) {

    fun request() {
        val apiResponse = createCall()

        result.value = Resource.loading<R>()
        result.addSource(apiResponse) {
            // Detaching on the first emission forwards only that value, and a null one leaves
            // result at loading.
            result.removeSource(apiResponse)
            it?.let {
                result.value = it
            }
        }
    }

    @MainThread
    protected abstract fun createCall ( ): LiveData<Resource<R>>
}
