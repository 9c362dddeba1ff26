/*
 * Generic wrapper whose data field holds one optional payload.
 */
package com.syrotra.android.model

class ResultModel<T>(
    var data: T? = null
)
