/*
 * Shows a list of payment packages as a row of selectable cards, each with its monthly price,
 * duration, and, when discounted, a struck-through original price and a discount badge. All bound
 * rows share one selectedPosition. A tap on a card or a call to selectIsBestValue sets it, passes
 * the index and 0 to the listener, and rebinds every row so that only the chosen card is
 * highlighted. setHighLight picks each card's drawables and colors from three things: whether the
 * card is selected, whether it is the first, last or a middle item, and whether it is the
 * best-value package.
 */
package com.syrotra.android.ui.payment.paymentdialog

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.R
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.utils.onItemClickOptionListenner

/**
 * 결제 패키지 어댑터
 */
class PaymentPackageAdapter(val context: Context, private val listData: List<PaymentPackageModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional; while it is unset, taps still move the highlight but nothing outside the adapter
     * is told.
     */
    private var listener: onItemClickOptionListenner? = null
    fun setListener(listenner: onItemClickOptionListenner) {
        this.listener = listenner
    }

    /**
     * -1 matches no bound position, so no card is highlighted until a tap or selectIsBestValue
     * sets a real index.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.payment_package_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (listData.isNotEmpty()) {
            val model = listData[position]
            (holder as ViewHolder).run {
                // The resource string is used as a format pattern, with amount_per_month as its
                // only argument.
                tvAmount.text = context.getString(R.string.payment_unit_on_months).let { String.format(it, model.amount_per_month) }
                // For example, duration 3 gives "3 " plus the plural month string; a duration of 1
                // or less uses the singular string.
                tvPackageValue.text = context.run {
                    String.format(
                        "%s %s",
                        "${model.duration}",
                        if (model.duration > 1) getString(R.string.string_months) else getString(R.string.string_month)
                    )
                }

                tvAmountOrigin.text = context.getString(R.string.payment_unit_on_months).let { String.format(it, model.amount_origin_per_month) }
                // The flag is ORed into the existing flags, so the other flags are kept and
                // repeated binds of a recycled view leave it set just once.
                tvAmountOrigin.paintFlags = tvAmountOrigin.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // Inside this block `this` is the discount percent. For example, 20 becomes "20%"
                // in the discount string. A value of zero or below hides both the badge and the
                // original price.
                with(model.getDiscountPercent()) {
                    if (this > 0) {
                        tvAmountOrigin.visibility = View.VISIBLE
                        tvDiscount.visibility = View.VISIBLE
                        tvDiscount.text = context.getString(R.string.payment_discount_up).let { String.format(it, "$this%") }
                    } else {
                        tvDiscount.visibility = View.GONE
                        tvAmountOrigin.visibility = View.GONE
                    }
                }

                // The lambda captures the position from the time of binding; the full rebind after
                // each tap keeps the captured values current.
                clContent.setOnClickListener {
                    listener?.onClick(position, 0)

                    selectedPosition = position
                    // A full rebind is needed because the previously selected card must also
                    // redraw as unselected, not just the new one.
                    notifyDataSetChanged()
                }

                // The last position wins over the first one, so a single item is treated as Last
                setHighLight(
                    selectedPosition == position,
                    when (position) {
                        listData.size - 1 -> PaymentItemType.Last
                        0 -> PaymentItemType.First
                        else -> PaymentItemType.None
                    },
                    model.isBestValue
                )
            }
        }
    }

    /**
     * The loop overwrites on each match, so the last best-value package wins; if none is flagged,
     * index 0 is chosen. With an empty list, 0 is still sent to the listener.
     */
    fun selectIsBestValue() {
        var selectedPosition = 0
        listData.forEachIndexed { index, paymentPackageModel ->
            if (paymentPackageModel.isBestValue) selectedPosition = index
        }
        listener?.onClick(selectedPosition, 0)

        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * The view lookups run once per created holder and are reused on each rebind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDiscount = view.findViewById<TextView>(R.id.tv_discount)
        val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
        val tvAmountOrigin = view.findViewById<TextView>(R.id.tv_amount_origin)
        val tvPackageValue = view.findViewById<TextView>(R.id.tv_package_value)
        val clContent = view.findViewById<ConstraintLayout>(R.id.cl_content)
        val ivCheck = view.findViewById<ImageView>(R.id.iv_check)
        val tvRecommend = view.findViewById<TextView>(R.id.tv_recommend)

        /**
         * First and Last cards get left- and right-edged backgrounds, each with a recommend
         * variant for best-value packages. Middle cards use the same background whether or not
         * they are best value. Selection switches the background to its check variant, the icon to
         * the active radio button, and both text colors away from colorBlackTrans50.
         */
        fun setHighLight(selected: Boolean, type: PaymentItemType, isBestValue: Boolean) {
            var backgroundRes = 0
            var imgResCheck = 0
            var textColorRes = 0
            var textColorResBlack = 0

            when (type) {
                PaymentItemType.First -> {
                    if (selected) {
                        backgroundRes =
                            if (isBestValue) R.drawable.bg_payment_item_check_left_recommend else R.drawable.bg_payment_item_check_left
                        imgResCheck = R.drawable.ic_radio_button_active
                        textColorRes = R.color.colorPaymentClicked
                        textColorResBlack = R.color.colorMainDark
                    } else {
                        backgroundRes =
                            if (isBestValue) R.drawable.bg_payment_item_normal_left_recommend else R.drawable.bg_payment_item_normal_left
                        imgResCheck = R.drawable.ic_radio_button_inactive
                        textColorRes = R.color.colorBlackTrans50
                        textColorResBlack = R.color.colorBlackTrans50
                    }
                }
                PaymentItemType.Last -> {
                    if (selected) {
                        backgroundRes =
                            if (isBestValue) R.drawable.bg_payment_item_check_right_recommend else R.drawable.bg_payment_item_check_right
                        imgResCheck = R.drawable.ic_radio_button_active
                        textColorRes = R.color.colorPaymentClicked
                        textColorResBlack = R.color.colorMainDark
                    } else {
                        backgroundRes =
                            if (isBestValue) R.drawable.bg_payment_item_normal_right_recommend else R.drawable.bg_payment_item_normal_right
                        imgResCheck = R.drawable.ic_radio_button_inactive
                        textColorRes = R.color.colorBlackTrans50
                        textColorResBlack = R.color.colorBlackTrans50
                    }
                }
                else -> {
                    if (selected) {
                        backgroundRes = R.drawable.bg_payment_item_check_middle
                        imgResCheck = R.drawable.ic_radio_button_active
                        textColorRes = R.color.colorPaymentClicked
                        textColorResBlack = R.color.colorMainDark
                    } else {
                        backgroundRes = R.drawable.bg_payment_item_normal_middle
                        imgResCheck = R.drawable.ic_radio_button_inactive
                        textColorRes = R.color.colorBlackTrans50
                        textColorResBlack = R.color.colorBlackTrans50
                    }
                }
            }
            // INVISIBLE rather than GONE keeps the label's space, so cards with and without it
            // keep the same layout.
            tvRecommend.visibility = if (isBestValue) View.VISIBLE else View.INVISIBLE
            clContent.setBackgroundResource(backgroundRes)
            ivCheck.setImageResource(imgResCheck)
            // tvAmount and tvAmountOrigin share textColorRes, while tvPackageValue uses
            // textColorResBlack; the two colors differ only when the card is selected.
            tvAmount.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    textColorRes,
                    itemView.context.theme
                )
            )
            tvAmountOrigin.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    textColorRes,
                    itemView.context.theme
                )
            )
            tvPackageValue.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    textColorResBlack,
                    itemView.context.theme
                )
            )
        }
    }
}
