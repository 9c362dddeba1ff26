package com.syrotra.android.data.network

import androidx.lifecycle.LiveData

import com.syrotra.android.model.BaseModel
import com.syrotra.android.model.Error
import com.syrotra.android.model.network.Resource
import com.syrotra.android.utils.extension.toResource

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adapts endpoints returning LiveData<Resource<T>>: the call starts when the LiveData first
 * becomes active and posts exactly one value, the body on success or the server's error otherwise.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        val resourceType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resourceType) != Resource::class.java || resourceType !is ParameterizedType) return null
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, resourceType))
    }
}

class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<Resource<R>>> {
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): LiveData<Resource<R>> {
        return object : LiveData<Resource<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                if (!started.compareAndSet(false, true)) return
                call.enqueue(object : Callback<R> {
                    override fun onResponse(call: Call<R>, response: Response<R>) {
                        postValue(
                            try {
                                response.toResource()
                            } catch (e: Exception) {
                                // An error body that is not JSON: keep the HTTP status.
                                Resource.error(BaseModel(Error(response.code(), response.message())))
                            }
                        )
                    }

                    override fun onFailure(call: Call<R>, t: Throwable) {
                        postValue(Resource.error(BaseModel(Error(message = t.message))))
                    }
                })
            }
        }
    }
}
