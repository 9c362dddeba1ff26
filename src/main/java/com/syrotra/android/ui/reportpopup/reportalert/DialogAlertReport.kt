/*
 * Shows a petition's message in a dialog the user cannot cancel, and on submit sends a
 * read-notification call with the stored user token. The presenter from getPresenter calls back
 * into showProgress, showError and isReadNotificationFinish. A non-null result clears the stored
 * petition, closes the dialog and calls listener with true. Each callback first looks up
 * tv_report_msg, so UI work happens only once the dialog's layout is present.
 */
package com.syrotra.android.ui.reportpopup.reportalert

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.syrotra.android.R
import com.syrotra.android.model.CommonModel
import com.syrotra.android.model.Petition
import com.syrotra.android.model.PetitionType
import com.syrotra.android.ui.base.BaseDialog
import com.syrotra.android.ui.reportpopup.reportalert.interactor.ReportAlertInteractor
import com.syrotra.android.ui.reportpopup.reportalert.presenter.IReportAlertPresenter
import com.syrotra.android.ui.reportpopup.reportalert.presenter.ReportAlertPresenter
import com.syrotra.android.ui.reportpopup.reportalert.view.IReportAlertView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils

class DialogAlertReport(val activity: FragmentActivity, val userId: String, val petition: Petition, val listener: (isShow: Boolean) -> Unit = {}) : BaseDialog<IReportAlertPresenter>(activity), IReportAlertView {
    override fun moveNextScreen() {

    }

    // The AlertDialogUtils loading dialog is shown or hidden only while tv_report_msg can be
    // found, so a call made before the layout is set does nothing.
    override fun showProgress(isShowing: Boolean) {
        if (this.findViewById<TextView>(R.id.tv_report_msg) != null) {
            Log.d(this.javaClass.simpleName, "showProgress: $isShowing")
            AlertDialogUtils().showLoadingDialog(context, isShowing)
        }
    }

    // The loading dialog is hidden first. The toast with msg then appears only when isShowing is
    // true and the layout is in place.
    override fun showError(isShowing: Boolean, msg: String?) {
        Log.d("show Error", "Show error")
        showProgress(false)
        if (this.findViewById<TextView>(R.id.tv_report_msg) != null) {
            if (isShowing) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Null data counts as failure and shows a generic error toast without closing. On success, the
    // global petition is cleared before the dismiss, and listener(true) runs after the dialog
    // closes.
    override fun isReadNotificationFinish(data: CommonModel?) {
        showProgress(false)
        if (data != null && this.findViewById<TextView>(R.id.tv_report_msg) != null) {
            SplashActivity.User.petition = null
            this.dismiss()
            listener.invoke(true)
        } else {
            Log.d(this.javaClass.simpleName, "isReportFinish msg error")
            if (this.findViewById<TextView>(R.id.tv_report_msg) != null) {
                Toast.makeText(context, activity.getString(R.string.string_error_something_went_wrong),
                        Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getPresenter(): IReportAlertPresenter {
        return ReportAlertPresenter(this, ReportAlertInteractor(activity))
    }

    init {
        // Back presses and outside taps cannot close it; in this class, only a successful submit
        // dismisses it.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_alert)

        // The transparent window background means only the layout's own drawing shows. The width
        // fills the screen and the height wraps the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        initUi()
    }


    fun initUi() {
        val tvMsg = findViewById<TextView>(R.id.tv_report_msg)
        tvMsg.text = petition.message

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Progress is shown before the call and is hidden again by showError or by
            // isReadNotificationFinish.
            showProgress(true)
            mPresenter?.postReadNotification(SplashActivity.User.token)
        }


        // A banned petition swaps the title text and icon for the banned image. Any other status
        // shows the title and hides that image, so all three views are set either way.
        if (petition.status == PetitionType.BANNED.type) {
            this.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_title).visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_banned).visibility = View.VISIBLE
        } else {
            this.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.iv_banned).visibility = View.GONE
        }
    }

}
