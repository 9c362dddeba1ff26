/*
 * Runs a one-time in-app purchase through the Play Billing client and sends each completed
 * purchase token to the backend through the presenter for verification. The screen has two modes:
 * BUY starts a billing flow for the product handed in by the intent, and PURCHASE_PENDING lists
 * purchases that were left pending earlier so the user can finish them. Purchases that billing
 * reports as PENDING are stored through SaveUser as PurchasePending records, and
 * removeConsumedItem drops them again once they are consumed or no longer owned. The fields
 * selected_package_id, selected_product_id, isPromotion and google_payment_id carry the current
 * purchase between the billing callbacks, the presenter callbacks and the retry dialog.
 */
package com.syrotra.android.ui.payment.GooglePay

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.syrotra.android.R
import com.syrotra.android.model.PurchasePending
import com.syrotra.android.model.VerifyPaymentModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.payment.GooglePay.interactor.GooglePayInteractor
import com.syrotra.android.ui.payment.GooglePay.presenter.GooglePayPresenter
import com.syrotra.android.ui.payment.GooglePay.presenter.IGooglePayPresenter
import com.syrotra.android.ui.payment.GooglePay.view.IGooglePayView
import com.syrotra.android.ui.payment.PurchasesAdapter
import com.syrotra.android.ui.popup.DialogPaymentSuccess
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.FirebaseAnalyticsEvent
import com.syrotra.android.utils.SaveUser
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_pay_with_google.*

class PayWithGoogleActivity : BaseActivity<IGooglePayPresenter>(), IGooglePayView,
    PurchasesUpdatedListener {

    // Built and connected in setupBillingClient from onCreate; lateinit, so any use before that
    // throws.
    private lateinit var billingClient: BillingClient

    // Set once a pending purchase passes verification; it makes onBackPressed restart the app from
    // SplashActivity instead of only closing this screen.
    private var isFinishedPurchasePending = false
    private var isPromotion = false
    // Read from the intent only to choose the starting mode in onCreate.
    private var isPurchasePending = false
    // Stays -1 when the intent has no package_id extra, and is then sent to the presenter as it
    // is.
    private var selected_package_id = -1
    private var selected_package_amount = "0"
    // Token of the last purchase sent for verification, kept so the retry in showError resends the
    // same token.
    private var google_payment_id = ""
    // SKU used to start the billing flow and to look up the owned purchase on ITEM_NOT_OWNED and
    // ITEM_ALREADY_OWNED results.
    private var selected_product_id = ""

    // Changed only by activeLayout; the billing setup, error, success and back handlers all branch
    // on it.
    private var currentUiMode = UiMode.BUY

    enum class UiMode(val type: String) {
        BUY("buy"),
        PURCHASE_PENDING("purchase_pending")
    }

    // Lazy, so the view lookup happens on the first snackbar, after setContentView has inflated
    // the layout.
    private val snackbarController: SnackbarController by lazy {
        val view = findViewById<RelativeLayout>(R.id.coordinator)
        SnackbarController(view)
    }

    // The activity is passed as the view to the presenter and twice to the interactor.
    override fun getPresenter(): IGooglePayPresenter {
        return GooglePayPresenter(this, GooglePayInteractor(this, this))
    }

    override fun moveNextScreen() {

    }

    // In BUY mode the error becomes a retry dialog; in PURCHASE_PENDING mode, or when isShowing is
    // false, only the progress dialog is hidden.
    override fun showError(isShowing: Boolean, msg: String?) {
        Log.d("show Error", "Show error")
        showProgress(false)
        if (currentUiMode == UiMode.BUY && isShowing) {

            AlertDialogUtils().showAlert(
                this,
                "Whoops, $msg",
                getString(R.string.string_error),
                getString(R.string.string_try_again),
                getString(R.string.string_no)
            ) {
                // When the dialog reports true, the stored token, package and promotion flag are
                // verified again, with no new billing flow.
                if (it) {
                    verifyPaymentTransaction(
                        google_payment_id,
                        selected_package_id,
                        isPromotion
                    )
                }
            }
        }
    }

    override fun showProgress(isShowing: Boolean) {
        AlertDialogUtils().showLoadingDialog(this, isShowing)
    }

    // Records the mode first, then swaps the title and shows either the payment scroll view or the
    // pending list, never both.
    private fun activeLayout(type: UiMode) {
        currentUiMode = type
        if (type == UiMode.BUY) {
            tv_title.text = getString(R.string.string_payment_method)
            sv_payment.visibility = View.VISIBLE
            rl_purchase_pending.visibility = View.GONE
        } else if (type == UiMode.PURCHASE_PENDING) {
            tv_title.text = getString(R.string.string_purchase_pending)
            sv_payment.visibility = View.GONE
            rl_purchase_pending.visibility = View.VISIBLE
        }
    }

    // Logs the payment to analytics, then splits by mode: BUY consumes the bought product and
    // shows the success dialog, while pending mode marks the work as finished and consumes every
    // purchased item.
    override fun onVerifySuccess(verifyResult: VerifyPaymentModel?) {
        showProgress(false)
        verifyResult?.message
        val user = SplashActivity.User
        val gFirebaseAnalyticsEvent = FirebaseAnalyticsEvent(this)
        // A null email is sent as an empty string.
        gFirebaseAnalyticsEvent.sendGooglePaymentEventToFirebase(
            selected_package_id.toString(),
            user.id,
            user.email ?: "",
            isPromotion
        )

        if (currentUiMode == UiMode.BUY) {
            // Consumption is asynchronous, so the success dialog shows without waiting for it.
            consumePurchaseItem(selected_product_id)
            DialogPaymentSuccess(this) {
                val intent = Intent(this, SplashActivity::class.java)
                // finishAffinity closes this task's activities, so SplashActivity starts with this
                // screen gone from the back stack.
                finishAffinity()
                startActivity(intent)
            }.show()
        } else {
            isFinishedPurchasePending = true
            showSnackbar(getString(R.string.string_pending_item_sucess))
            consumePurchasedItems()
        }
    }

    override fun onBackPressed() {
        // Only after a pending purchase has been verified does back restart from SplashActivity;
        // otherwise it is a normal back with a slide animation.
        if (currentUiMode != UiMode.BUY && isFinishedPurchasePending) {
            val intent = Intent(this, SplashActivity::class.java)
            finishAffinity()
            startActivity(intent)
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_with_google)
        linear_back.visibility = View.VISIBLE
        linear_back.setOnClickListener {
            onBackPressed()
        }
        // The connection starts before the mode is set below; the setup callback reads
        // currentUiMode when it arrives.
        setupBillingClient()
        // Disabled until billing setup reports OK in BUY mode.
        google_pay_button.isEnabled = false
        google_pay_button.setOnClickListener {
            // Clicks do nothing in PURCHASE_PENDING mode.
            if (currentUiMode == UiMode.BUY) {
                verifySku(selected_product_id)
            }
        }
        // Any exception while reading the extras is printed and the screen closes.
        try {
            isPurchasePending = intent.getBooleanExtra("isPurchasePending", false)
            if (!isPurchasePending) {
                selected_package_id = intent.getIntExtra("package_id", -1)
                selected_package_amount = intent.getStringExtra("package_amount")
                selected_product_id = intent.getStringExtra("selected_product_id")
                isPromotion = intent.getBooleanExtra("isPromotion",false)
                activeLayout(UiMode.BUY)
            } else {
                activeLayout(UiMode.PURCHASE_PENDING)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            finish()
        }
    }

    // Matches each stored record to an owned purchase by SKU: PURCHASED ones are sent for
    // verification at once, PENDING ones are kept for the list, any other state removes the
    // record, and records with no owned purchase are skipped.
    private fun loadPurchasesPending() {
        val purchasesPending = SaveUser(this).purchasesPending
        val pendingPakcageListMapSKU = mutableListOf<String>()
        val pendingPackageList = mutableListOf<PurchasePending>()
        purchasesPending.forEach { purchasePending ->
            val purchase = findPurchase(purchasePending.sku)
            if (purchase != null) {
                when(purchase.purchaseState){
                    Purchase.PurchaseState.PURCHASED ->{
                        verifyPaymentTransaction(
                            purchase.purchaseToken,
                            purchasePending.package_id,
                            purchasePending.isPromotion
                        )
                    }
                    Purchase.PurchaseState.PENDING ->{
                        pendingPakcageListMapSKU.add(purchase.sku)
                        pendingPackageList.add(purchasePending)
                    }
                    else ->{
                        removeConsumedItem(purchase.sku)
                    }
                }

            }

        }
        // When nothing is PENDING the stored list is emptied outright, which also drops records
        // just sent for verification or with no owned purchase.
        if (pendingPakcageListMapSKU.isEmpty()) {
           initPurchasesPendingAdapter(mutableListOf())
           SaveUser(this).savePurchasesPending(mutableListOf())
        } else {
            // Example: stored A is PENDING and B is PURCHASED; B goes to verification and only A
            // is queried for details and shown.
            getSkuDetails(skuList = pendingPakcageListMapSKU as ArrayList<String>) { listSkuDetail ->
                val purchasePendings = mutableListOf<PurchasePending>()
                // Every detail is paired with every stored record of the same SKU, so two stored
                // records for one SKU give two rows.
                listSkuDetail.forEach { skuDetail ->
                    pendingPackageList.forEach { purchasePending ->
                        if (purchasePending.sku == skuDetail.sku) {
                            purchasePendings.add(
                                PurchasePending(
                                    purchasePending.sku,
                                    purchasePending.package_id,
                                    skuDetail,
                                    purchasePending.isPromotion
                                )
                            )
                        }
                    }
                }
                // getSkuDetails calls back only on an OK, non-empty answer; on other answers this
                // line never runs and the list keeps its earlier adapter.
                initPurchasesPendingAdapter(purchasePendings)
            }
        }
    }

    // A click copies the record into the selected fields so the later verification uses its
    // package and promotion flag, then consumes the matching owned purchase; nothing happens when
    // skuDetails is null or no owned purchase matches.
    private fun initPurchasesPendingAdapter(skuDetailsList: List<PurchasePending>) {
        val purchasesAdapter = PurchasesAdapter(
            list = skuDetailsList,
            onProductClicked = { purchasePending ->
                selected_package_id = purchasePending.package_id
                selected_product_id = purchasePending.sku
                isPromotion = purchasePending.isPromotion
                purchasePending.skuDetails?.let { skuDetail ->
                    val purchase = findPurchase(skuDetail.sku)
                    purchase?.let {
                        consumePurchasePendingItem(it)
                    }
                }
            }
        )
        rv_purchase_pending.adapter = purchasesAdapter
        // Shows the empty text or the description, never both.
        if (skuDetailsList.isEmpty()) {
            tv_empty.visibility = View.VISIBLE
            tv_description.visibility = View.GONE
        } else {
            tv_empty.visibility = View.GONE
            tv_description.visibility = View.VISIBLE
        }
    }


    private fun setupBillingClient() {
        // enablePendingPurchases lets purchases arrive in the PENDING state, and setting this
        // activity as listener routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this)
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready.
                    println("BILLING | startConnection | RESULT OK")
                    // In BUY mode setup only enables the button; in pending mode it loads the
                    // stored list, which needs the connected client.
                    if (currentUiMode == UiMode.BUY) {
                        google_pay_button.isEnabled = true
                        showSnackbar("Google Pay is ready")
                    } else {
                        loadPurchasesPending()
                    }
                } else {
                    println("BILLING | startConnection | RESULT: " + billingResult.responseCode)
                    showSnackbar("Google Pay not ready")
                }
            }

            // Nothing reconnects here; verifySku and getSkuDetails check isReady before querying.
            override fun onBillingServiceDisconnected() {
                println("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }
        })
    }

    // Fetches details for the one INAPP SKU and launches the flow with the first result; an empty
    // or failed answer, or a client that is not ready, shows an alert instead.
    private fun verifySku(sku: String) {
        if (billingClient.isReady) {
            val skuList = ArrayList<String>()
            skuList.add(sku)
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params) { result, list ->

                if (result?.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
                    println("querySkuDetailsAsync, responseCode: ${result.responseCode}")
                    startPayment(list[0])
                } else {
                    AlertDialogUtils().showAlert(
                        this,
                        "Sorry! invalid item",
                        getString(R.string.string_error)
                    )
                    Log.d(
                        "${javaClass.simpleName} - verifySku(): ",
                        "Can't querySkuDetailsAsync, responseCode: ${result?.responseCode}"
                    )
                }
            }
        } else {
            AlertDialogUtils().showAlert(
                this,
                "Payment service not ready",
                getString(R.string.string_error)
            )
            Log.d("${javaClass.simpleName} - verifySku(): ", "Billing Client not ready")
        }
    }

    // The outcome of the flow arrives through onPurchasesUpdated, not through this call.
    private fun startPayment(skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient.launchBillingFlow(this, billingFlowParams)
    }

    // Stores token, package and promotion flag before calling the presenter so the retry in
    // showError can resend them; the answer comes back through onVerifySuccess or showError.
    private fun verifyPaymentTransaction(
        purchase_token: String,
        package_id: Int,
        isPromotion: Boolean
    ) {
        showProgress(true)
        this.isPromotion = isPromotion
        this.google_payment_id = purchase_token
        this.selected_package_id = package_id
        mPresenter?.verifyPaymentTransaction(
            SplashActivity.User.token,
            purchase_token,
            package_id,
            this.isPromotion
        )
    }

    private fun showSnackbar(message: String) {
        snackbarController.show(message)
    }

    // Only OK results with a purchase list are handled by purchase state; the other codes are
    // handled by response code alone.
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Only the first purchase of the update is handled
            purchases.firstOrNull()?.let { purchase ->
                when (purchase.purchaseState) {
                    // A finished purchase is verified with the package and promotion flag set from
                    // the intent or the pending list.
                    Purchase.PurchaseState.PURCHASED -> {
                        verifyPaymentTransaction(
                            purchase.purchaseToken,
                            selected_package_id,
                            isPromotion
                        )
                    }
                    // A pending purchase is appended to the stored list with no details;
                    // loadPurchasesPending fills them in later from the SKU.
                    Purchase.PurchaseState.PENDING -> {
                        val purchasePendings = SaveUser(this).purchasesPending
                        purchasePendings.add(
                            PurchasePending(
                                sku = purchase.sku,
                                package_id = selected_package_id,
                                skuDetails = null,
                                isPromotion = isPromotion
                            )
                        )
                        SaveUser(this).savePurchasesPending(purchasePendings)
                        showSnackbar(getString(R.string.string_peyment_processing))
                    }
                    else -> {
                        // Other states show the billing debug message, or a generic text when it
                        // is null or empty.
                        AlertDialogUtils().showAlert(
                            this, if (billingResult.debugMessage.isNullOrEmpty()) {
                                getString(R.string.string_error_something_went_wrong)
                            } else billingResult.debugMessage, getString(R.string.string_error)
                        )
                    }
                }
            }
        } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle user cancelation
            finish()
        } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            // The selected product is not owned, so its stored pending record is dropped.
            removeConsumedItem(this.selected_product_id)
        } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The product is already owned, for example from an earlier purchase; its state
            // chooses between verifying, showing the processing message, and consuming it with
            // errors shown.
            val purchase = findPurchase(this.selected_product_id)
            Log.d("onPurchasesUpdated","onPurchasesUpdated item: "+purchase?.run { Gson().toJson(this) })
            Log.d("onPurchasesUpdated","onPurchasesUpdated item: "+purchase?.purchaseState)
            if(purchase != null){
                when(purchase.purchaseState){
                    Purchase.PurchaseState.PURCHASED ->{
                        verifyPaymentTransaction(
                            purchase.purchaseToken,
                            selected_package_id,
                            isPromotion
                        )
                    }
                    Purchase.PurchaseState.PENDING ->{
                        showSnackbar(getString(R.string.string_peyment_processing))
                    }
                    else ->{
                        consumePurchaseItem(purchase, true)
                    }
                }
            }

        } else {
            // Any other response code is logged and shown, using the debug message when it is
            // present.
            Log.e(
                "${javaClass.simpleName}-${this::onPurchasesUpdated.name}()",
                "has error, responseCode: ${billingResult?.responseCode}"
            )
            val debugMessage = billingResult?.debugMessage
            AlertDialogUtils().showAlert(
                this, if (debugMessage.isNullOrEmpty()) {
                    getString(R.string.string_error_something_went_wrong)
                } else debugMessage, getString(R.string.string_error)
            )
        }
    }

    // Consumes every owned INAPP purchase whose SKU matches; success with a token, or an
    // ITEM_NOT_OWNED answer, removes the stored record, and the error dialog shows only when
    // isShowError is set.
    private fun consumePurchaseItem(sku: String, isShowError: Boolean = false) {
        val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        purchaseResult.purchasesList.forEach { purchase ->
            if (purchase.sku == sku) {
                val consumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .setDeveloperPayload(purchase.developerPayload)
                        .build()
                // s is the purchase token handed back by the consume callback; success needs both
                // OK and a non-null token.
                billingClient.consumeAsync(consumeParams) { result, s ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK && s != null) {
                        removeConsumedItem(sku)
                        Log.d(
                            "${javaClass.simpleName}-consumePurchasItem():",
                            "consumeItem success, responseCode: ${result.responseCode}"
                        )
                    } else {
                        Log.d(
                            "${javaClass.simpleName}-consumePurchasItem(): ",
                            "can't consumeItem, responseCode: ${result.responseCode}"
                        )
                        if (result.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                            removeConsumedItem(sku)
                        }
                        if (isShowError) {
                            AlertDialogUtils().showAlert(
                                this, if (result.debugMessage.isNullOrEmpty()) {
                                    getString(R.string.string_error_something_went_wrong)
                                } else result.debugMessage, getString(R.string.string_error)
                            )
                        }
                    }
                }
            }
        }
    }

    // Returns the first owned INAPP purchase with this SKU, or null; the return inside the inline
    // forEach leaves the whole function.
    private fun findPurchase(sku:String):Purchase?{
        val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        purchaseResult.purchasesList.forEach { purchase ->
            if (purchase.sku == sku){
                return purchase
            }
        }
        return null
    }

    // Same result handling as the SKU overload, but for a purchase already in hand, with no
    // lookup.
    private fun consumePurchaseItem(purchase: Purchase, isShowError: Boolean = false) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .setDeveloperPayload(purchase.developerPayload)
                .build()
        billingClient.consumeAsync(consumeParams) { result, s ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && s != null) {
                removeConsumedItem(purchase.sku)
                Log.d(
                    "${javaClass.simpleName}-consumePurchasItem():",
                    "consumeItem success, responseCode: ${result.responseCode}"
                )
            } else {
                Log.d(
                    "${javaClass.simpleName}-consumePurchasItem(): ",
                    "can't consumeItem, responseCode: ${result.responseCode}"
                )
                if (result.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    removeConsumedItem(purchase.sku)
                }
                if (isShowError) {
                    AlertDialogUtils().showAlert(
                        this, if (result.debugMessage.isNullOrEmpty()) {
                            getString(R.string.string_error_something_went_wrong)
                        } else result.debugMessage, getString(R.string.string_error)
                    )
                }
            }
        }
    }

    // Here consumption comes before verification, the reverse of BUY mode: verification runs only
    // after a successful consume and uses the selected fields set by the list click.
    private fun consumePurchasePendingItem(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .setDeveloperPayload(purchase.developerPayload)
                .build()
        billingClient.consumeAsync(consumeParams) { result, s ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && s != null) {
                verifyPaymentTransaction(
                    purchase.purchaseToken,
                    selected_package_id,
                    isPromotion
                )
                Log.d(
                    "${javaClass.simpleName}-consumePurchasItem():",
                    "consumeItem success, responseCode: ${result.responseCode}"
                )
            } else {
                Log.d(
                    "${javaClass.simpleName}-consumePurchasItem(): ",
                    "can't consumeItem, responseCode: ${result.responseCode}"
                )
                // A purchase that is no longer owned is dropped from storage and the list is
                // rebuilt; other failures only show a snackbar.
                if (result.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    removeConsumedItem(purchase.sku)
                    loadPurchasesPending()
                } else {
                    showSnackbar(
                        if (result.debugMessage.isNullOrEmpty()) {
                            getString(R.string.string_error_something_went_wrong)
                        } else result.debugMessage
                    )
                }
            }
        }
    }

    // Sends a consume request for each PURCHASED INAPP purchase and drops each stored record that
    // succeeds or is no longer owned.
    private fun consumePurchasedItems() {
        val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        purchaseResult.purchasesList.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val consumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .setDeveloperPayload(purchase.developerPayload)
                        .build()
                billingClient.consumeAsync(consumeParams) { result, s ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK && s != null) {
                        removeConsumedItem(purchase.sku)
                        Log.d(
                            "${javaClass.simpleName}-consumePurchasItem():",
                            "consumeItem success, responseCode: ${result.responseCode}"
                        )
                    } else {
                        Log.d(
                            "${javaClass.simpleName}-consumePurchasItem(): ",
                            "can't consumeItem, responseCode: ${result.responseCode}"
                        )
                        if (result.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                            removeConsumedItem(purchase.sku)
                        }
                    }
                }
            }
        }
        // The reload starts right after the consume requests are sent, not after their callbacks.
        if (currentUiMode == UiMode.PURCHASE_PENDING) {
            loadPurchasesPending()
        }
    }

    // Reads the stored list, removes every record with this SKU and writes the list back; an
    // unknown SKU leaves the list unchanged.
    internal fun removeConsumedItem(sku: String) {
        val purchasePendings = SaveUser(this).purchasesPending
        purchasePendings.removeAll { it.sku == sku }
        SaveUser(this).savePurchasesPending(purchasePendings)
    }

    // Calls result only on an OK, non-empty answer, or with an empty list when the client is not
    // ready, which loadPurchasesPending then shows as an empty list.
    private fun getSkuDetails(skuList: ArrayList<String>, result: ((List<SkuDetails>) -> Unit)) {
        if (billingClient.isReady) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params) { billingResult, list ->

                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
                    println("querySkuDetailsAsync, responseCode: ${billingResult.responseCode}")
                    result(list)
                }
            }
        } else {
            Log.d("${javaClass.simpleName} - verifySku(): ", "Billing Client not ready")
            result(arrayListOf())
        }
    }

}
