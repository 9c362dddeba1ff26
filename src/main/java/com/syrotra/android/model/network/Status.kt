package com.syrotra.android.model.network

enum class Status {
    LOADING, SUCCESS, ERROR;

    // Property forms of the functions below, for callers that read them as properties.
    val isSuccess: Boolean @JvmName("getIsSuccess") get() = isSuccess()
    val isLoading: Boolean @JvmName("getIsLoading") get() = isLoading()
    val isError: Boolean @JvmName("getIsError") get() = isError()

    fun isSuccess(): Boolean {
        // Identity comparison works because each enum constant is a single instance.
        return this === SUCCESS
    }

    fun isLoading(): Boolean {
        return this === LOADING
    }

    fun isError(): Boolean {
        return this === ERROR
    }
}
