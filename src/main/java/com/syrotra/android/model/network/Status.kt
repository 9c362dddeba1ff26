package com.syrotra.android.model.network

enum class Status {
    LOADING, SUCCESS, ERROR;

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
