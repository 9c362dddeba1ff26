/*
 * Full-screen dialog that sells payment packages: it shows a three-page intro pager, asks the
 * presenter for the package list and shows it in a list. It then sends the chosen package to the
 * purchase screen. onViewCreated wires the buttons, builds the pager and calls initData, which
 * shows progress, disables the upgrade button and asks the presenter. The presenter answers
 * through onListPaymentPackages or showError. On success the adapter is built and a promotion
 * countdown starts. Package clicks set vipId, which the upgrade button reads together with
 * listPackage.
 */
package com.syrotra.android.ui.payment.paymentdialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syrotra.android.R
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.PromotionInfo
import com.syrotra.android.ui.base.view.BaseDialogFragment
import com.syrotra.android.ui.base.view.lifecycleActivity
import com.syrotra.android.ui.loginpage.ViewpagerIntroduceAdapter
import com.syrotra.android.ui.payment.GooglePay.PayWithGoogleActivity
import com.syrotra.android.ui.payment.paymentdialog.interactor.PaymentDialogInteractor
import com.syrotra.android.ui.payment.paymentdialog.presenter.IPaymentDialogPresenter
import com.syrotra.android.ui.payment.paymentdialog.presenter.PaymentDialogPresenter
import com.syrotra.android.ui.payment.paymentdialog.view.IPaymentDialogView
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.CountDownService
import com.syrotra.android.utils.HCM_TIME_ZONE_ID
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.onItemClickOptionListenner
import kotlinx.android.synthetic.main.payment_popup_layout.*
import kotlinx.android.synthetic.main.payment_popup_layout.view.*
import java.util.TimeZone

class PaymentDialog: BaseDialogFragment<IPaymentDialogPresenter>(), IPaymentDialogView, onItemClickOptionListenner {
    override var TAG: String = "PaymentDialog"
    private var mAdapter: ViewpagerIntroduceAdapter? = null
    /**
     * Kept in a field so the running timer can be cancelled when it is replaced, when it finishes
     * or when the dialog is destroyed.
     */
    private var countDownResetPromotion: CountDownService? = null
    /**
     * True only while the countdown is ticking, and passed to the purchase screen as
     * "isPromotion".
     */
    private var isPromotion = false
    /**
     * Set once a countdown finishes; initData skips loading while it is true, and onCreateView
     * clears it.
     */
    private var isPromotionExpire = false
    /**
     * Id of the chosen package; -1 means nothing is chosen, and the upgrade button refuses to
     * continue.
     */
    private var vipId = -1
    /**
     * Builds a new presenter on each call; the !! throws if no activity is attached.
     */
    override fun getPresenter(): IPaymentDialogPresenter {
        return PaymentDialogPresenter(
            this, PaymentDialogInteractor(
        lifecycleActivity!!, viewLifecycleOwner
        )
        )
    }
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }
    override fun showProgress(isShowing: Boolean) {
        lifecycleActivity?.run {
                AlertDialogUtils().showLoadingDialog(
                    supportFragmentManager,
                    isShowing
                )
        }
    }
    /**
     * Disables upgrade so no purchase can start without a list; confirming the alert closes the
     * whole dialog.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        val btnUpgrade = view?.btn_upgrade as Button
        btnUpgrade.isEnabled = false
        if (isShowing) {
            context?.run {
                AlertDialogUtils().showAlert(this,
                    msg ?: getString(R.string.string_error_something_went_wrong),
                    getString(R.string.string_error)) {
                        dismiss()
                    }
            }
        }
    }
    override fun moveNextScreen() {
    }
    private var listPackage: List<PaymentPackageModel> = ArrayList()
    var adapterPackage: PaymentPackageAdapter? = null
    /**
     * Starts by hiding the countdown row, clearing isPromotion and cancelling any old timer, so a
     * null promotionInfo leaves no timer and no row. endAt is reformatted from the UTC ISO pattern
     * into "yyyy-MM-dd HH:mm:ss" text, which the timer reads in the HCM time zone.
     */
    private fun countDownResetPromotion(promotionInfo: PromotionInfo?) {
        val llCountDown = this.view?.ll_count_down as LinearLayout
        llCountDown.visibility = View.GONE
        isPromotion = false
        countDownResetPromotion?.cancel()
        promotionInfo?.let{
            countDownResetPromotion = CountDownService()
            // Show the remaining promotion time; reload the packages once it has ended
            countDownResetPromotion?.startTimer(
                Utils().convertDateToVNTimeZone(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    it.endAt,
                    "yyyy-MM-dd HH:mm:ss"
                ), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone(HCM_TIME_ZONE_ID)
            ) { isFinish, hour, minute, second ->
                if (!isFinish) {
                    // Pads each part to two digits, e.g. hour 5 shows as "05".
                    val strHour = String.format("%02d", hour)
                    val strMinute = String.format("%02d", minute)
                    val strSecond = String.format("%02d", second)
                    val tvCountHour = this.view?.tv_count_hour as TextView
                    tvCountHour.text = strHour
                    val tvCountMinute = this.view?.tv_count_minute  as TextView
                    tvCountMinute.text = strMinute
                    val tvCountSec = this.view?.tv_count_second  as TextView
                    tvCountSec.text = strSecond
                    val llCountDown = this.view?.ll_count_down as LinearLayout
                    llCountDown.visibility = View.VISIBLE
                    isPromotion = true
                    isPromotionExpire = false
                } else {
                    // The timer has reached endAt: hide the row and drop the promotion flag before
                    // reloading.
                    isPromotion = false
                    val llCountDown = this.view?.ll_count_down as LinearLayout
                    llCountDown.visibility = View.GONE
                    countDownResetPromotion?.cancel()
                    // isPromotionExpire is still false here, so this reload runs. Setting it true
                    // afterwards makes later initData calls skip until a new countdown ticks and
                    // clears it.
                    initData()
                    isPromotionExpire = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownResetPromotion?.cancel()
    }

    /**
     * A null list shows an alert that closes the dialog; an empty list still counts as success and
     * enables upgrade.
     */
    override fun onListPaymentPackages(
        list: List<PaymentPackageModel>?,
        promotionInfo: PromotionInfo?
    ) {
        showProgress(false)
        if (list != null) {
            listPackage = list
            val btnUpgrade = view?.btn_upgrade as Button
            btnUpgrade.isEnabled = true
            initListPayment(promotionInfo)
        } else {
            context?.run {
                AlertDialogUtils().showAlert(this,
                    getString(R.string.string_missing_no_data_error_and_try_again),
                    getString(R.string.string_error)) {
                        dismiss()
                    }
            }
        }
    }

    /**
     * The adapter gets a copy of listPackage in the same order, which onClick relies on when it
     * maps a position back to a package. No adapter is set if there is no activity.
     */
    private fun initListPayment(promotionInfo: PromotionInfo?) {
        rv_list_package.setHasFixedSize(true)
        adapterPackage = lifecycleActivity?.run {
                PaymentPackageAdapter(this, listPackage.toMutableList())
        }
        rv_list_package.adapter = adapterPackage
        adapterPackage?.setListener(this)
        // Preselects a package in the adapter right after the listener is attached.
        adapterPackage?.selectIsBestValue()
        countDownResetPromotion(promotionInfo)
    }

    /**
     * Disables upgrade while loading so a stale vipId/list pair cannot be purchased mid-reload.
     */
    private fun initData(){
        if (isPromotionExpire.not()) {
            showProgress(true)
            val btnUpgrade = view?.btn_upgrade as Button
            btnUpgrade.isEnabled = false
            mPresenter?.getPaymentPackages()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.payment_popup_layout, container, false)
        // Resets the expiry guard so a recreated view can load packages again.
        isPromotionExpire = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.iv_close.setOnClickListener {
            dialog?.dismiss()
        }
        val btnUpgrade = view.btn_upgrade  as Button
        btnUpgrade.setOnClickListener {
            // -1 is the "nothing chosen" value, set initially and by onClick for an out-of-range
            // position.
            if (vipId == -1) {
                lifecycleActivity?.run {
                    AlertDialogUtils().showAlert(this, getString(R.string.error_choose_an_payment_package), "")
                }
                return@setOnClickListener
            }

            val intentPurchase = Intent(context, PayWithGoogleActivity::class.java)
            intentPurchase.putExtra("package_id", vipId)

            // Copies the details of the package whose id matches vipId. If none matches, only
            // package_id is sent; if several match, the last one's extras win.
            for (paymentPackageModel in listPackage) {
                if (paymentPackageModel.id == vipId) {
                    intentPurchase.putExtra("package_amount", paymentPackageModel.amount_per_month)
                    intentPurchase.putExtra("selected_product_id", paymentPackageModel.apple_product_id)
                    intentPurchase.putExtra("isPromotion", isPromotion)
                }
            }

            context?.let { it1 -> it1.startActivity(intentPurchase) }
        }
        initUiPager()
        initData()
    }
        /**
         * Stretches the dialog window to fill the screen in both directions.
         */
        override fun onStart() {
        super.onStart()
        dialog?.let{
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            it.window?.setLayout(width, height)
        }
    }

    /**
     * Three intro pages; the indicator is set to page 0 before the adapter is attached, and each
     * page change updates it.
     */
    private fun initUiPager() {
        mAdapter = ViewpagerIntroduceAdapter(requireContext())
        mAdapter!!.addLayout(R.layout.view_introduce_vip_1)
        mAdapter!!.addLayout(R.layout.view_introduce_vip_3)
        mAdapter!!.addLayout(R.layout.view_introduce_vip_2)
        changeSelection(0)
        vp_introduce.adapter = mAdapter
        vp_introduce.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(position: Int) {
                changeSelection(position)
            }
        })

    }

    /**
     * Four indicator images exist, but only positions 0 to 2 are handled; the fourth always stays
     * gray, and any other position leaves the images unchanged.
     */
    private fun changeSelection(position: Int) {
        when (position) {
            0 -> {
                introduce_img_v1.setImageResource(R.drawable.ic_tabbar_selected_orange)
                introduce_img_v2.setImageResource(R.drawable.ic_tabbar_unselected_gray)
                introduce_img_v3.setImageResource(R.drawable.ic_tabbar_unselected_gray)
                introduce_img_v4.setImageResource(R.drawable.ic_tabbar_unselected_gray)
            }
            1 -> {
                introduce_img_v1.setImageResource(R.drawable.ic_tabbar_unselected_gray)
                introduce_img_v2.setImageResource(R.drawable.ic_tabbar_selected_orange)
                introduce_img_v3.setImageResource(R.drawable.ic_tabbar_unselected_gray)
                introduce_img_v4.setImageResource(R.drawable.ic_tabbar_unselected_gray)
            }
            2 -> {
                introduce_img_v1.setImageResource(R.drawable.ic_tabbar_unselected_gray)
                introduce_img_v2.setImageResource(R.drawable.ic_tabbar_unselected_gray)
                introduce_img_v3.setImageResource(R.drawable.ic_tabbar_selected_orange)
                introduce_img_v4.setImageResource(R.drawable.ic_tabbar_unselected_gray)
            }
        }
    }
    /**
     * Maps the clicked row to its package id, e.g. position 1 gives listPackage[1].id. A position
     * outside the list gives -1, and type is ignored.
     */
    override fun onClick(position: Int, type: Int) {
            vipId = listPackage.getOrNull(position)?.id ?: -1
    }

}
