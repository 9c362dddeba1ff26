/*
 * Shows quick-answer questions in a page-snapping list and lets the user save the answers or skip.
 * initData asks the presenter for the questions, and onQuickAnswerList replaces listData with them
 * and copies them into Metadata.questions. Adapter edits update listData in place and recheck the
 * next button, which is shown only while some answer is non-empty. Next sends the answered items
 * to the presenter, and showUpdateDone stores them in User.questions before moving to home.
 */
package com.syrotra.android.ui.quickanswer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.R
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.quickanswer.interactor.QuickAnswerInteractor
import com.syrotra.android.ui.quickanswer.presenter.IQuickAnswerPresenter
import com.syrotra.android.ui.quickanswer.presenter.QuickAnswerPresenter
import com.syrotra.android.ui.quickanswer.view.IQuickAnswerView
import com.syrotra.android.ui.splash.SplashActivity.Metadata
import com.syrotra.android.ui.splash.SplashActivity.User
import com.syrotra.android.utils.extension.startActivityWithSetting

class QuickAnswerActivity : BaseActivity<IQuickAnswerPresenter>(), IQuickAnswerView {
    private val listData = mutableListOf<QuickAnswerModel>()
    private val adapter = QuickAnswerAdapter(this@QuickAnswerActivity, listData)

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_answer)

        onClickContinueListener()

        this.initUI()
    }

    private fun onClickContinueListener() {
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Sends only the items with a non-empty answer, along with the token from User.
            mPresenter?.updateQuickAnswers(User.token, this.getListAnswers())
        }
        // Skip goes to home without saving anything.
        findViewById<TextView>(R.id.tvSkip).setOnClickListener { moveNextScreen() }
    }

    override fun showProgress(isShowing: Boolean) {
        super.showProgress(isShowing)
        showLoading(isShowing)
    }

    private fun initUI() {
        // Snap recycler view one item
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.rvData))
        findViewById<RecyclerView>(R.id.rvData).adapter = this.adapter

        // A null value only marks the item as being edited. A string stores the answer and keeps
        // edit mode only while it is empty, e.g. "" leaves isEdit true and "yes" sets it false.
        this.adapter.onItemListener = { position: Int, value: String? ->
            if (value == null) listData[position].isEdit = true
            else {
                listData[position].answer = value
                listData[position].isEdit = value.isEmpty()
            }

            this.adapter.notifyItemChanged(position)
            this.checkContinue()
        }

        this.initData()
    }

    private fun initData() {
        // Runs while listData is still empty, so the next button starts out disabled and
        // invisible.
        this.checkContinue()


        showLoading(true)
        mPresenter?.getQuickAnswers()
    }

    /**
     * Keeps the items whose answer is not the empty string; this drives both the button state and
     * what gets saved.
     */
    private fun getListAnswers() = listData.filter { it.answer != "" }

    private fun checkContinue() {
        val nextBtn = findViewById<Button>(R.id.btn_next)

        when{
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            this.getListAnswers().isNotEmpty() -> {
                nextBtn.isEnabled = true
                nextBtn.visibility = View.VISIBLE
            }
            else -> {
                nextBtn.isEnabled = false
                nextBtn.visibility = View.INVISIBLE
            }
        }

    }

    /** IQuickAnswerView **/
    override fun moveNextScreen() {
        startActivityWithSetting(HomeActivity::class.java) {
            overridePendingTransition(R.anim.slide_from_right , R.anim.slide_to_left)
        }
    }

    override fun onQuickAnswerList(list: List<QuickAnswerModel>) {
        showLoading(false)

        listData.clear()
        listData.addAll(list)
        this.adapter.notifyDataSetChanged()

        // Metadata.questions receives the full list, answered or not.
        Metadata.questions.clear()
        Metadata.questions.addAll(list)
    }

    override fun showUpdateDone(model: UpdateLoginModel?) {
        // Converted to JSON from the same filtered list that was sent, and stored before
        // navigation.
        User.questions = QuickAnswerModel.convertQuickAnswerListToJson(this.getListAnswers())
        moveNextScreen()
        Toast.makeText(this , getString(R.string.success), Toast.LENGTH_LONG).show()
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        showLoading(false)
        // Loading always stops. The toast appears only when isShowing is true, with a generic text
        // if msg is null.
        if (isShowing) Toast.makeText(this, msg?:getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    override fun getPresenter(): IQuickAnswerPresenter = QuickAnswerPresenter(this, QuickAnswerInteractor(this, this))
}
