/*
 * Turns Retrofit responses into Resource values and converts objects to and from JSON with Gson.
 */
package com.syrotra.android.utils.extension

import com.syrotra.android.model.BaseModel
import com.syrotra.android.model.Error
import com.syrotra.android.model.network.Resource
import com.google.gson.Gson

import retrofit2.Response

fun <ResultType> Response<ResultType>.toResource(): Resource<ResultType> {
    // The error body can be read only once, so it is read before the branch. On success it is
    // null, so the fallback holds the HTTP message and code.
    val errorBody = errorBody()?.string()

    // Error details come from the error body when it parses, otherwise from the HTTP status
    val responseData = errorBody?.jsonToObject(BaseModel::class.java)
        ?: BaseModel(
            error = Error(
                message = this.message(),
                code = code()
            )
        )

    return if (isSuccessful) {
        // A successful response with an empty body is still reported as an error.
        body()?.let { Resource.success(it) }
            ?: Resource.error(responseData)
    } else {
        Resource.error(responseData)
    }
}

fun <T: Any> String.jsonToObject(cls: Class<T>): T? {
    // Gson throws JsonSyntaxException on malformed JSON. It does not return null in that case.
    return Gson().fromJson(this, cls)
}

fun Any.objectToJson(): String {
    return Gson().toJson(this)
}
