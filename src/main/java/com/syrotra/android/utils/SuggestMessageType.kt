/*
 * Maps message kinds to ints: A positive, B negative, NONE zero.
 */
package com.syrotra.android.utils

enum class SuggestMessageType(val value: Int) {
    A_1ST(1),
    A_2ND(2),
    A_3RD(3),

    B_1ST(-1),
    B_2ND(-2),
    B_3RD(-3),

    NONE(0),
}
