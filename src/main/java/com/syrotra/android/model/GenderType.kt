package com.syrotra.android.model

enum class GenderType(val value: Int) {
    LADY(0),
    MAN(1);
}
