/*
 * Describes a payment package and works out its discount as a whole percentage from the original
 * and current monthly price strings.
 */
package com.syrotra.android.model

import kotlin.math.roundToInt

data class PaymentPackageModel(
    val id: Int,
    val duration: Int,
    val amount_per_month: String,
    val amount_origin_per_month: String,
    val limit_direct_message: Int,
    val created_at: String,
    val updated_at: String,
    val isBestValue: Boolean = false,
    val sortOrder: Int,
    val apple_product_id: String
) {
    fun getDiscountPercent() : Int {
        var discountPercent = 0

        val discount = amount_origin_per_month.toDouble() - amount_per_month.toDouble()
        if (discount > 0) {
            // An original price of 10.00 and a current price of 7.50 give 25; a current price at
            // or above the original returns 0.
            discountPercent = ((discount * 100) / amount_origin_per_month.toDouble()).roundToInt()
        }

        return discountPercent
    }
}
