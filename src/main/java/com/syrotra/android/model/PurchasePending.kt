/*
 * Tracks a pending purchase by SKU and package id, with optional SkuDetails and a promotion flag.
 */
package com.syrotra.android.model

import com.android.billingclient.api.SkuDetails

class PurchasePending(val sku: String,
                      val package_id: Int,
                      var skuDetails: SkuDetails?,
                      val isPromotion: Boolean = false)
