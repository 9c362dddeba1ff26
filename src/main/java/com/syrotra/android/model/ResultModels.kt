/*
 * Generic wrapper whose data field holds an optional list.
 */
package com.syrotra.android.model

class ResultModels<T>(
    var data: List<T>? = null
)
