/*
 * Maps each petition kind to its string code: REPORTED is "0", BANNED is "1".
 */
package com.syrotra.android.model

enum class PetitionType(val type: String) {
    REPORTED("0"),
    BANNED("1");
}
