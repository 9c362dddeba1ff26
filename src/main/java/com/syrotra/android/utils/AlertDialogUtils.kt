/*
 * Builds the app's dialogs: a loading indicator shown either as a LoadingDialogFragment through a
 * FragmentManager or as a plain Dialog from ProgressDialog, info and two-button alerts inflated
 * from custom layouts, numeric pick lists in a ListPopupWindow, and a prompt that opens this app's
 * system settings page. Each loading variant keeps its current instance in its own field of the
 * shared `loading` object, so a later call with isShow=false can find it and close it. The alerts
 * cannot be cancelled, so only their buttons close them, and each button runs the callback before
 * dismissing.
 */
package com.syrotra.android.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager

import com.syrotra.android.R
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Calendar

class AlertDialogUtils {

    object loading {
        /**
         * While this is non-null, further requests to show the fragment are ignored. It is cleared
         * by the lambda given to setListener, or by the catch block after a failed show.
         */
        var sLoadingDialogFragment : LoadingDialogFragment? = null
        /**
         * This is replaced on every show. Dismissing leaves the reference set, and the next show
         * cancels it again.
         */
        var progressDialog : Dialog? = null
    }

    fun showLoadingDialog(manager: FragmentManager, isShow: Boolean) {
        try {
            // Only one fragment is shown at a time. A second show request made while one is
            // tracked does nothing.
            if (loading.sLoadingDialogFragment == null && isShow) {
                loading.sLoadingDialogFragment = LoadingDialogFragment()
                loading.sLoadingDialogFragment?.show(manager, loading.sLoadingDialogFragment?.tag)
                // Clearing the reference here is what allows a later isShow=true call to create a
                // new fragment. Without it, the guard above would block every later show.
                loading.sLoadingDialogFragment?.setListener {
                    loading.sLoadingDialogFragment = null
                }
            } else if (loading.sLoadingDialogFragment != null && !isShow) {
                // The reference is not cleared here. It stays set until the setListener lambda
                // runs.
                loading.sLoadingDialogFragment?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A show that threw (state already saved) added nothing that could reset the reference.
            if (isShow) loading.sLoadingDialogFragment = null
        }
    }

    /**
     * A null message or title falls back to a string resource, so a call with both set to null
     * still shows a generic notice.
     */
    fun showAlert(context: Context, msg: String?, title: String? = null, callback: (() -> Unit)? = null) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_info_alert, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.color.trans)
        // Back presses and outside taps are ignored, so the OK button is the only way to close the
        // dialog and run the callback.
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_info_alert_title).text = title ?: context.getString(R.string.string_notifications)
        view.findViewById<TextView>(R.id.tv_info_alert_message).text = msg ?: context.getString(R.string.string_error_something_went_wrong)
        view.findViewById<Button>(R.id.btn_info_alert_ok).setOnClickListener {
            callback?.invoke()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The callback receives true from the positive button and false from the negative one, and it
     * always runs before the dialog is dismissed.
     */
    fun showAlert(context: Context, msg: String, title: String? = null, btnOkStr: String, btnNoStr: String, callback: ((Boolean)->Unit)){
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_confirm_alert, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.color.trans)
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_title).text = title ?: context.getString(R.string.string_notifications)
        view.findViewById<TextView>(R.id.tv_message).text = msg
        view.findViewById<Button>(R.id.btn_negative).text = btnNoStr
        view.findViewById<Button>(R.id.btn_positive).text = btnOkStr

        view.findViewById<Button>(R.id.btn_positive).setOnClickListener {
            callback.invoke(true)
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.btn_negative).setOnClickListener {
            callback.invoke(false)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Passing the default icon value of 0 means no icon. In that case the dialog looks like the
     * two-button showAlert above.
     */
    fun showConfirmAlert(context: Context, msg: String, title: String? = null, btnOkStr: String, btnNoStr: String, @DrawableRes icon: Int = 0, callback: ((Boolean)->Unit)){
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_confirm_alert, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(R.color.trans)
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_title).text = title ?: context.getString(R.string.string_notifications)
        view.findViewById<TextView>(R.id.tv_message).text = msg
        view.findViewById<Button>(R.id.btn_negative).text = btnNoStr
        view.findViewById<Button>(R.id.btn_positive).text = btnOkStr

        // With an icon, the message text is moved into the title view and the message view is
        // hidden. The title argument is therefore never displayed in this case.
        if(icon != 0) {
            view.findViewById<View>(R.id.v_dialog_top_space).show()
            view.findViewById<FloatingActionButton>(R.id.fab_dialog_cancel_icon).show()
            view.findViewById<TextView>(R.id.tv_message).hide()

            view.findViewById<FloatingActionButton>(R.id.fab_dialog_cancel_icon).setImageResource(icon)
            view.findViewById<TextView>(R.id.tv_title).text = msg
        } else {
            view.findViewById<View>(R.id.v_dialog_top_space).hide()
            view.findViewById<FloatingActionButton>(R.id.fab_dialog_cancel_icon).hide()
            view.findViewById<TextView>(R.id.tv_message).show()
        }

        view.findViewById<Button>(R.id.btn_positive).setOnClickListener {
            callback.invoke(true)
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.btn_negative).setOnClickListener {
            callback.invoke(false)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showLoadingDialog(context: Context, isShow: Boolean) {
        try {
            if (isShow) {
                // Any existing dialog is cancelled before a new one is created, so repeated show
                // calls never stack dialogs.
                loading.progressDialog?.cancel()

                loading.progressDialog = ProgressDialog.progressDialog(context).apply {
                        // ProgressDialog.progressDialog is treated as possibly returning null, so
                        // the result is configured through a safe call.
                        this?.setCancelable(false)
                    }
                loading.progressDialog?.show()
            } else if (loading.progressDialog != null && !isShow) {
                loading.progressDialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //region ListPopupWindow
    fun getDayList(): MutableList<String>
    {
        val list = mutableListOf<String>()

        // This always produces 31 entries, whatever month is selected.
        for(day in 1..31){
            list.add(day.toString())
        }

        return list
    }

    fun getMonthList(): MutableList<String>
    {
        val list = mutableListOf<String>()

        for(month in 1..12){
            list.add(month.toString())
        }

        return list
    }

    fun getYearList(): MutableList<String>
    {
        val list = mutableListOf<String>()
        val now = Calendar.getInstance().get(Calendar.YEAR)
        // The newest year offered is 18 before the current year. If the current year is Y, the
        // list runs from Y-18 down to 1900, with Y-1917 entries in total.
        val maxYear = now-18

        for(year in 1900..maxYear step 1){
            list.add(year.toString())
        }

        // This sorts strings, not numbers, but every entry has four digits, so the string order
        // matches newest-first numeric order.
        list.sortDescending()

        return list
    }

    fun showPopupWindowIntegerList(anchorView: View, list: MutableList<String>, listener: ((result: String)->Unit)?){
        try{
            val listPopupWindow = ListPopupWindow(anchorView.context)
            listPopupWindow.anchorView = anchorView
            listPopupWindow.isModal = true
            // measuredWidth is 0 if the anchor has not been measured yet.
            listPopupWindow.width = anchorView.measuredWidth
            listPopupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    anchorView.resources,
                    R.drawable.bg_conner_white_full,
                    anchorView.context.theme
                )
            )

            listPopupWindow.setAdapter(ArrayAdapter(anchorView.context, R.layout.simple_list_item_1, list))
            // The listener gets the chosen item as a string, and then the popup closes. A null
            // listener only closes the popup.
            listPopupWindow.setOnItemClickListener { adapterView, _, i, _ ->
                listener?.invoke(adapterView.adapter.getItem(i).toString())
                listPopupWindow.dismiss()
            }
            listPopupWindow.show()
        } catch (e: Exception) {
            // Any failure while building or showing the popup is printed and swallowed, so the
            // caller sees no popup and no error.
            e.printStackTrace()
        }
    }
    //endregion
    fun showSuggestOpenSetting(context: Context, title : String, message : String) {
        // "Ok" opens the app's settings page, while "No" has an empty handler and only closes the
        // dialog.
        val settingDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                "Ok",
                { _, _ ->
                    openSetting(context)
                })
            .setNegativeButton("No", { _, _ ->

            })
            .create()

        // The positive button's colour is set once the dialog is shown, because getButton can only
        // return the button after that point.
        settingDialog.setOnShowListener(DialogInterface.OnShowListener {
            val color = Color.parseColor("#4987f7")
            settingDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)
        })

        settingDialog.show()
    }

    fun openSetting(context: Context) {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        context.startActivity(intent)
    }
}
