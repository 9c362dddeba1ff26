/*
 * Declares three item position kinds, None, Last and First, without behaviour.
 */
package com.syrotra.android.ui.payment.paymentdialog

enum class PaymentItemType{
    None,
    Last,
    First
}
