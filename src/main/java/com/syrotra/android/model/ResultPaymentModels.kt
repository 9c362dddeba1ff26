/*
 * Pairs an optional PromotionInfo with an optional list of items.
 */
package com.syrotra.android.model

class ResultPaymentModels<T>(
    var promotion_info: PromotionInfo?,
    var data: List<T>? = null
)
