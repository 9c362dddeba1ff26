package com.syrotra.android.utils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the given token as the Authorization header of every request.
 */
class AuthenticationInterceptor(private val authToken: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing Authorization value, and the token is sent exactly as
        // given.
        return chain.proceed(chain.request().newBuilder()
            .header("Authorization",authToken)
            .build())
    }
}
