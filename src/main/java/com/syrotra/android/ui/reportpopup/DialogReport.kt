/*
 * Bottom-sheet dialog where the user picks one of four reasons to report a user and submits it.
 * The reasons live in listReport, which ListReportAdapter draws; a tap clears every check, marks
 * the tapped row and shows a text field only for the "other" reason. Submit sends the token,
 * userId, message and type through the presenter, which answers through isReportFinish or
 * showError. Both hide the loading dialog, and only a non-null result fires the callback with true
 * and closes the dialog.
 */
package com.syrotra.android.ui.reportpopup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.syrotra.android.R
import com.syrotra.android.model.ReportModel
import com.syrotra.android.ui.base.BaseBottomSheetDialog
import com.syrotra.android.ui.reportpopup.interactor.ReportInteractor
import com.syrotra.android.ui.reportpopup.presenter.IReportPresenter
import com.syrotra.android.ui.reportpopup.presenter.ReportPresenter
import com.syrotra.android.ui.reportpopup.view.IReportView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show

class DialogReport(
    val activity: FragmentActivity,
    val userId: Int,
    val userName: String,
    val callback: ((isReported: Boolean) -> Unit)?) : BaseBottomSheetDialog<IReportPresenter>(activity), IReportView {
    /**
     * Does nothing; the dialog closes itself after a successful report instead.
     */
    override fun moveNextScreen() {
    }

    init {
        // Back presses and outside taps don't dismiss it, so the user leaves through Skip or a
        // successful report.
        setCancelable(false)
    }

    /**
     * The adapter is given this same list, so toggling isChecked here changes what it draws. No
     * item is checked until the first tap.
     */
    private val listReport = arrayListOf(
        ReportUserItem(R.drawable.ic_report_message, ReportType.MESSAGE.type, activity.getString(R.string.string_report_message_item)),
        ReportUserItem(R.drawable.ic_report_image, ReportType.PHOTO.type, activity.getString(R.string.string_report_photo_item)),
        ReportUserItem(R.drawable.ic_report_spam, ReportType.SPAM.type, activity.getString(R.string.string_report_spam_item)),
        ReportUserItem(R.drawable.ic_error_red_circle, ReportType.OTHER.type, activity.getString(R.string.string_report_other_item)))

    override fun onCreate(savedInstanceState: Bundle?) {
        // Has to run before any content is set, which is why it comes ahead of super.onCreate and
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_report)
        // A transparent window background lets the layout's own background show through, and the
        // next line stretches the sheet to full width.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initUi()
    }

    fun initUi() {
        // An empty name hides the description; otherwise the name fills the placeholder in the
        // string resource.
        if (userName.isNotEmpty()) {
            findViewById<TextView>(R.id.tvDescription).show()
            findViewById<TextView>(R.id.tvDescription).text = String.format(context.getString(R.string.string_we_wont_tell_x), userName)
        } else {
            findViewById<TextView>(R.id.tvDescription).hide()
        }

        val adapter = ListReportAdapter(activity, listReport)
        findViewById<ListView>(R.id.lv_report_item).adapter = adapter
        findViewById<ListView>(R.id.lv_report_item).setOnItemClickListener { adapterView, view, i, l ->
            for(item in listReport) {
                item.isChecked = false
            }
            listReport[i].isChecked = true

            // Hiding the field doesn't clear its text, but that text is only read when "other" is
            // selected.
            if (listReport[i].type == ReportType.OTHER.type) {
                findViewById<EditText>(R.id.et_msg).visibility = View.VISIBLE
            } else {
                findViewById<EditText>(R.id.et_msg).visibility = View.GONE
            }

            // Redraws the rows so the checked background moves to the tapped item.
            adapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            close()
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val itemSelect = getReportItem()
            if (itemSelect != null) {
                if (itemSelect.type == ReportType.OTHER.type) {
                    // Only emptiness is checked, so a message made of spaces is accepted.
                    if (findViewById<EditText>(R.id.et_msg).text.isNotEmpty()) {
                        showProgress(true)
                        mPresenter?.postReport(
                            SplashActivity.User.token,
                            this.userId,
                            findViewById<EditText>(R.id.et_msg).text.toString(),
                            itemSelect.type
                        )
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.string_please_input_your_problem), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Reasons other than "other" are sent with an empty message.
                    showProgress(true)
                    mPresenter?.postReport(
                        SplashActivity.User.token,
                        this.userId,
                        "",
                        itemSelect.type
                    )
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.string_please_choose_your_problem), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns the first checked item, or null when the user hasn't tapped a row yet.
     */
    private fun getReportItem() : ReportUserItem? {
        for (item in this.listReport) {
            if (item.isChecked) {
                return item
            }
        }

        return null
    }

    override fun showProgress(isShow: Boolean) {
        // Skips the loading dialog when et_msg can't be found, for example before the layout is
        // set.
        if (findViewById<EditText>(R.id.et_msg) != null) {
            Log.d(this.javaClass.simpleName, "showProgress: $isShow")
            AlertDialogUtils().showLoadingDialog(context, isShow)
        }
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        Log.d("show Error", "Show error")
        showProgress(false)
        if (findViewById<EditText>(R.id.et_msg) != null) {
            // The progress dialog is always hidden, but the message is shown only when isShowing is
            // true.
            if (isShowing) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getPresenter(): IReportPresenter {
        // Connects this dialog to the presenter so postReport results come back through
        // isReportFinish and showError.
        return ReportPresenter(this, ReportInteractor(activity))
    }

    override fun isReportFinish(data: ReportModel?) {
        showProgress(false)

        // A null result counts as a failure: the callback isn't invoked and the dialog stays open,
        // so the user can submit again.
        if (data != null && findViewById<EditText>(R.id.et_msg) != null) {
            callback?.invoke(true)
            Toast.makeText(context, data.message, Toast.LENGTH_LONG).show()
            close()
        } else {
            Log.d(this.javaClass.simpleName, "isReportFinish msg error")
            if (findViewById<EditText>(R.id.et_msg) != null) {
                Toast.makeText(context, activity.getString(R.string.string_error_something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }
    }
}
