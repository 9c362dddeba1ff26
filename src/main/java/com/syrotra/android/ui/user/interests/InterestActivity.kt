/*
 * Shows a list of interests, lets the user toggle each one, and sends the selection to the
 * presenter only when at least five are chosen. The presenter reports back through onListInterest,
 * onUpdateInterest and showError. The boolean intent extra "isEdit" switches the screen into edit
 * mode, which swaps the header, hides the bottom button and routes the toolbar's done action to
 * the same save handler. In edit mode the rows are built from the stored User.interests rather
 * than the fetched list.
 */
package com.syrotra.android.ui.user.interests

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.quickanswer.QuickAnswerActivity
import com.syrotra.android.ui.splash.SplashActivity.Metadata
import com.syrotra.android.ui.splash.SplashActivity.User
import com.syrotra.android.ui.user.interests.interactor.InterestInteractor
import com.syrotra.android.ui.user.interests.presenter.IInterestPresenter
import com.syrotra.android.ui.user.interests.presenter.InterestPresenter
import com.syrotra.android.ui.user.interests.view.IInterestView
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.extension.startActivityWithSetting
import kotlinx.android.synthetic.main.activity_interest.*

class InterestActivity : BaseActivity<IInterestPresenter>(), IInterestView {
    // Set once in initUI. It also decides which list fills the rows and whether a successful save
    // opens the next screen.
    private var isEdit = false
    private val listData = arrayListOf<InterestModel>()
    // The adapter keeps a reference to listData, so rows change only when listData is mutated and
    // a notify call follows.
    private var adapter = InterestAdapter(this, listData)

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interest)
        onClickContinueListener()
        initUI()
    }

    private fun onClickContinueListener() {
        btnDone.setOnClickListener {
            val listSelected = getListSelected()
            // At least five interests must be chosen before saving
            if (listSelected.size >= 5) {
                tv_choose_interest_error.hide()
                mPresenter?.updateInterests(User.token, listSelected)
            } else {
                tv_choose_interest_error.show()
            }
        }
    }

    private fun initUI() {
        isEdit = intent.getBooleanExtra("isEdit", false)

        if (isEdit) {
            tool_bar.show()
            tvTitleNoneEdit.hide()
            tvTitleEdit.show()
            btnDone.hide()
            tv_done.setText(R.string.string_save)
            linear_back.show()
            linear_back.setOnClickListener {
                finish()
            }
            tv_title.visibility = View.INVISIBLE
            linear_done.show()
            linear_done.setOnClickListener {
                // Edit-mode save reuses the btnDone listener, so the five-item rule still applies;
                // performClick fires the listener even though btnDone is hidden.
                btnDone.performClick()
            }
        }

        rvData.adapter = adapter
        // The adapter only reports the clicked position; the selection is flipped here and only
        // that row is redrawn.
        adapter.onItemListener = { position ->
            listData[position].selected = !listData[position].selected
            adapter.notifyItemChanged(position)
        }
        initData()
    }

    private fun getListSelected(): List<InterestModel> {
        // Returns a new list of the selected items only, e.g. 6 toggled out of 20 gives 6.
        return listData.filter { it.selected }.toMutableList()
    }

    private fun initData() {
        showLoading(true)
        mPresenter?.getListInterest(User.token, SaveUser(this).language)
    }

    override fun moveNextScreen() {
        startActivityWithSetting(QuickAnswerActivity::class.java) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }

    override fun getPresenter(): IInterestPresenter = InterestPresenter(this, InterestInteractor(this))

    override fun onListInterest(list: List<InterestModel>?) {
        showLoading(false)
        // A null list leaves the current rows as they are. Otherwise Metadata.interests is
        // replaced with the fetched list on every call.
        list?.let {
            listData.clear()
            Metadata.interests.clear()
            Metadata.interests.addAll(it)

            if (isEdit)
                listData.addAll(InterestModel.getFullInterestList(User.interests))
            else
                listData.addAll(it)

            adapter.notifyDataSetChanged()
        }
    }

    override fun onUpdateInterest(status: Boolean, msg: String?) {
        showLoading(false)
        if (status) {
            // The selection is saved as JSON into User.interests, so a later edit starts from it.
            // A first-run save opens QuickAnswerActivity, and both paths close this screen.
            User.interests = InterestModel.convertInterestListToJson(getListSelected())
            if (!isEdit) moveNextScreen()
            finish()
            Toast.makeText(this, getString(R.string.success), Toast.LENGTH_LONG).show()
        } else Toast.makeText(this, "Whoops, $msg", Toast.LENGTH_LONG).show()
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        showLoading(false)
        if (isShowing)
            // A null message falls back to the generic error string.
            Toast.makeText(this, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

}
