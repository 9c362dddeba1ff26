/*
 * Pairs an item count, total_items, with an optional list.
 */
package com.syrotra.android.model

class ResultPageModels<T>(
    var total_items: Int,
    var data: List<T>? = null
)
