@file:JvmName("UtilsKt")

package com.syrotra.android.utils

const val TERM_OF_USE_URL = "https://www.app-site.example/term-condition"

const val PRIVACY_POLICY_URL = "https://www.app-site.example/privacy-policy"

const val HCM_TIME_ZONE_ID = "Asia/Ho_Chi_Minh"
const val FORMAT_FULL_DAY = "yyyy-MM-dd HH:mm:ss"
/**
 * The 'Z' is literal text, so the formatter's zone must be set to UTC.
 */
const val FORMAT_FULL_DAY_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
