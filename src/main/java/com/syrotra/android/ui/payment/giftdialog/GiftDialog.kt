/*
 * Shows a full-screen dialog of gift packages, tracks the user's pick and opens
 * PayWithGoogleActivity for it. The adapter reports taps through onClick, and initListPayment
 * makes it report the best-value item at once, so vipId starts out preselected. Submit then reads
 * vipId and listPackage to fill the intent extras. Errors and missing package data raise an alert
 * whose confirm closes the dialog.
 */
package com.syrotra.android.ui.payment.giftdialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.syrotra.android.R
import com.syrotra.android.model.PaymentPackageModel
import com.syrotra.android.model.PromotionInfo
import com.syrotra.android.model.gift.GiftModel
import com.syrotra.android.ui.base.BaseDialog
import com.syrotra.android.ui.payment.GooglePay.PayWithGoogleActivity
import com.syrotra.android.ui.payment.giftdialog.interactor.GiftDialogInteractor
import com.syrotra.android.ui.payment.giftdialog.presenter.IGiftDialogPresenter
import com.syrotra.android.ui.payment.giftdialog.view.IGiftDialogView
import com.syrotra.android.ui.payment.paymentdialog.presenter.GiftDialogPresenter
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.onItemClickOptionListenner

import kotlinx.android.synthetic.main.dialog_gift.*

class GiftDialog(private val context: FragmentActivity) :
    BaseDialog<IGiftDialogPresenter>(context), IGiftDialogView, onItemClickOptionListenner {
    var TAG = "GiftDialog"
    var adapterPackage: GiftPackageAdapter? = null
    // Id of the chosen package; -1 means nothing is chosen, and submit then shows an alert instead
    // of opening payment.
    private var vipId: Int = -1
    private var listPackage: List<GiftModel> = ArrayList()

    override fun getPresenter(): IGiftDialogPresenter =
        GiftDialogPresenter(this, GiftDialogInteractor(context))


    override fun showProgress(isShowing: Boolean) {
        AlertDialogUtils().showLoadingDialog(context.supportFragmentManager, isShowing)
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        // Submit stays disabled after an error; only onListGiftPackages with a non-null list
        // enables it again.
        btn_submit.isEnabled = false
        if (isShowing) {
            // Confirming the alert closes the whole gift dialog; a null msg falls back to the
            // generic error text.
            AlertDialogUtils().showAlert(
                context,
                msg ?: context.getString(R.string.string_error_something_went_wrong),
                context.getString(R.string.string_error)
            ) {
                dismiss()
            }
        }
    }


    override fun onListGiftPackages(
        list: List<PaymentPackageModel>?,
        promotionInfo: PromotionInfo?
    ) {
        showProgress(false)
        // Only nullness is checked here; the rows shown are built by initListPayment.
        if (list != null) {
            btn_submit.isEnabled = true
            initListPayment()
        } else {
            AlertDialogUtils().showAlert(
                context,
                context.getString(R.string.string_missing_no_data_error_and_try_again),
                context.getString(R.string.string_error)
            ) {
                dismiss()
            }
        }
    }

    private fun initListPayment() {
        listPackage = GiftModel.mocks()
        adapterPackage = GiftPackageAdapter(context, GiftModel.mocks())
        rv_gifts.adapter = adapterPackage
        // The listener must be set before selectIsBestValue, because that call reports the default
        // pick through it and so sets vipId.
        adapterPackage?.setListener(this)
        adapterPackage?.selectIsBestValue()
    }

    override fun moveNextScreen() {
    }

    private fun initData() {
        initListPayment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is set, so this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gift)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initUi()
    }

    override fun onStart() {
        super.onStart()
        // The full-width, wrap-height layout from onCreate is widened here to the full screen,
        // with a translucent status bar.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    private fun initUi() {
        tvSkip.setOnClickListener {
            dismiss()
        }
        btn_submit.setOnClickListener {
            if (vipId == -1) {
                context?.let { it1 ->
                    AlertDialogUtils().showAlert(
                        it1,
                        context.getString(R.string.error_choose_an_payment_package),
                        title = ""
                    )
                }
            } else {
                // package_id is sent as an Int, while package_amount and selected_product_id are
                // sent as strings from the matching GiftModel. If several entries share vipId, the
                // last one's values are kept.
                val intent = Intent(context, PayWithGoogleActivity::class.java)
                intent.putExtra("package_id", vipId)
                listPackage.forEach {
                    if (it.id == vipId) {
                        intent.putExtra("package_amount", it.value.toString())
                        intent.putExtra("selected_product_id", it.id.toString())
                    }
                }
                context.startActivity(intent)
            }

        }
        // This runs after the click listeners are attached; it loads the packages and presets
        // vipId.
        initData()

    }

    override fun onClick(position: Int, type: Int) {
        // position indexes listPackage, so listPackage must be in the same order as the adapter's
        // list.
        vipId = listPackage[position].id
    }

}
