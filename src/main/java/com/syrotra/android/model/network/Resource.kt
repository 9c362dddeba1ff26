/*
 * Wraps a result with a Status, optional data and an optional BaseModel error. The companion
 * factories build the loading, success and error forms.
 */
package com.syrotra.android.model.network

import com.syrotra.android.model.BaseModel

class Resource<ResultType> constructor(
    var status: Status,
    var data: ResultType? = null,
    val error: BaseModel? = null
) {

    companion object {
        fun <ResultType> success(data: ResultType): Resource<ResultType> {
            return Resource(Status.SUCCESS, data)
        }

        fun <ResultType> loading(): Resource<ResultType> {
            return Resource(Status.LOADING)
        }

        /**
         * An error may still carry data. Without it, data stays null.
         */
        fun <ResultType> error(error: BaseModel?, data: ResultType? = null): Resource<ResultType> {
            return Resource(Status.ERROR, data, error)
        }
    }
}
