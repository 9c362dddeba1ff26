/*
 * Shows a dialog that cannot be cancelled, where the user picks up to three interests shown as
 * tags and then saves them through the interest presenter. Interests come from the shared
 * SplashActivity.Metadata list when it has entries. Otherwise they come from a presenter request,
 * whose reply in onListInterest also fills that list. Both paths rebuild the tags and mark as
 * selected the user's stored interest keys, which are kept as a JSON array in
 * SplashActivity.User.interests. On a successful save the selected keys are written back as JSON,
 * the callback receives true and the dialog closes.
 */
package com.syrotra.android.ui.user.interests

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import co.lujun.androidtagview.TagView

import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.ui.base.BaseDialog
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.interests.interactor.InterestInteractor
import com.syrotra.android.ui.user.interests.presenter.IInterestPresenter
import com.syrotra.android.ui.user.interests.presenter.InterestPresenter
import com.syrotra.android.ui.user.interests.view.IInterestView
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.dialog_interest.*

import org.json.JSONArray

class DialogInterest(val activity : AppCompatActivity,
                     val callback : (Boolean) -> Unit)
    : BaseDialog<IInterestPresenter>(activity), IInterestView {

    /**
     * Holds the interests in tag order, because a tag's click position is used as an index into
     * this list. It must always be rebuilt together with the tags.
     */
    private val interests: ArrayList<InterestModel> = ArrayList()
    /**
     * Kept oldest first, since addNewInterest treats index 0 as the choice to drop.
     */
    private val selectedInterests: ArrayList<InterestModel> = ArrayList()
    private val MAX_INTEREST_CHOICE = 3

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_interest)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)

        // Runs before any interests load, so the Done button starts disabled while the selection
        // is empty.
        initUi()

        if (SplashActivity.Metadata.interests.size != 0){
            this.interests.clear()
            this.interests.addAll(SplashActivity.Metadata.interests)
            initInterest()
            loadSelectedInterests()
        } else {
            // The answer arrives later in onListInterest or showError.
            mPresenter?.getListInterest(SplashActivity.User.token, SaveUser(context).language)
        }
    }

    //Initialize the dialog
    fun initUi(){
        iv_close.setOnClickListener {
            dismiss()
        }

        btn_done.setOnClickListener {
            // Sends the current selection, and the outcome comes back through onUpdateInterest.
            mPresenter?.updateInterests(SplashActivity.User.token, selectedInterests)
        }
        val textTypeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_regular)
        tag_interests.setTagTypeface(textTypeface)
        tag_interests.setOnTagClickListener(object : TagView.OnTagClickListener{
            override fun onSelectedTagDrag(position: Int, text: String?) {

            }

            override fun onTagCrossClick(position: Int) {

            }

            override fun onTagClick(position: Int, text: String?) {
                // Selected items are the same instances taken from interests, so contains and
                // remove find them.
                if (selectedInterests.contains(interests[position])){
                    tag_interests.getTagView(position).background = context.getDrawable(R.drawable.bg_interest_unselected)
                    selectedInterests.remove(interests[position])
                } else {
                    tag_interests.getTagView(position).background = context.getDrawable(R.drawable.bg_interest_selected)
                    addNewInterest(interests[position])
                }
                // Runs after every click so the button shows whether anything is still selected.
                changeDoneButton()
            }

            override fun onTagLongClick(position: Int, text: String?) {

            }

        })
        changeDoneButton()
    }

    @SuppressLint("ResourceType")
    private fun changeDoneButton(){

        if (selectedInterests.size != 0){
            btn_done.setBackgroundResource(R.drawable.button_gradient_main)
            btn_done.isClickable = true
        } else {
            btn_done.setBackgroundResource(R.drawable.background_button_conner_light_gray)
            btn_done.isClickable = false
        }
    }

    private fun addNewInterest(interest: InterestModel){

        // With the limit of 3, a selection of [A, B, C] plus D unmarks A's tag and becomes [B, C,
        // D]. The caller then marks the new tag.
        if (selectedInterests.size >= MAX_INTEREST_CHOICE){
            tag_interests.getTagView(interests.indexOf(selectedInterests[0])).background =
                context.getDrawable(R.drawable.bg_interest_unselected)
            selectedInterests.removeAt(0)
            selectedInterests.add(interest)
        } else {
            selectedInterests.add(interest)
        }
    }

//  Show hide progress dialog
    override fun showProgress(isShowing: Boolean) {
        // The loading dialog is skipped when the dialog's views cannot be found.
        if (activity.supportFragmentManager != null && tag_interests != null) {
            val dialogUtils = AlertDialogUtils()
            dialogUtils.showLoadingDialog(activity.supportFragmentManager, isShowing)
        }
    }

//  Show error message
    override fun showError(isShowing: Boolean, msg: String?) {
        Log.d("show Error", "Show error")
        // Any error also hides the loading dialog.
        showProgress(false)
        if (tag_interests == null) {
        } else {
            if (isShowing) {
                Toast.makeText(context, "Whoops, " + msg, Toast.LENGTH_LONG).show()
            }
        }
    }

//  Load interest to Dialog
    override fun onListInterest(list: List<InterestModel>?) {
        if (tag_interests == null) {
        } else {
            if (list != null) {
                this.interests.clear()
                this.interests.addAll(list)

                // Fills the shared cache so that later dialogs skip the request.
                SplashActivity.Metadata.interests.clear()
                SplashActivity.Metadata.interests.addAll(list)

                initInterest()
                loadSelectedInterests()
            }
        }
    }

    private fun initInterest() {
        // Old tags are cleared so that tag positions keep matching the interests list.
        tag_interests.removeAllTags()
        for (interest in this.interests) {
            tag_interests.addTag(interest.value)
        }
    }

    private fun loadSelectedInterests(){
        // Nothing is marked when the user has no stored interests.
        if (SplashActivity.User.interests.isNullOrEmpty()){
        } else {
            // For example, stored ["a","c"] marks the tags whose keys are "a" and "c", in stored
            // order. Because each match goes through addNewInterest, only the last three matches
            // stay selected.
            val userInterests = JSONArray(SplashActivity.User.interests)
            // Cleared first so that a reload does not add to an earlier selection.
            selectedInterests.clear()
            for (i in 0 until userInterests.length()){
                for (interest in this.interests){
                    if (interest.key == userInterests.get(i)){
                        addNewInterest(interest)

                        tag_interests.getTagView(this.interests.indexOf(interest)).background =
                            context.getDrawable(R.drawable.bg_interest_selected)
                    }
                }
            }
            changeDoneButton()
        }
    }

// save interest in local
    override fun onUpdateInterest(status: Boolean, msg: String?) {
        if (tag_interests == null) {
        } else {
            if (status) {

                // Only keys are saved, in selection order, which is the same form that
                // loadSelectedInterests reads back.
                val list = ArrayList<String>()
                for (interest in selectedInterests){
                    list.add(interest.key)
                }

                val json = Gson().toJson(list)
                SplashActivity.User.interests = json

                // The callback fires before the dialog is dismissed and before the success toast
                // appears.
                callback.invoke(true)
                dismiss()
                Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "Whoops, " + msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Left empty, since this dialog does not move to another screen.
     */
    override fun moveNextScreen() {

    }

    override fun getPresenter(): IInterestPresenter {
        // Each call builds a new presenter and interactor tied to the host activity.
        return InterestPresenter(this, InterestInteractor(activity))
    }
}
