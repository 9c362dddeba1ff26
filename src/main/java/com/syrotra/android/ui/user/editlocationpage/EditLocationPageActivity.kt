/*
 * Lets the user change their country and city through two autocomplete fields filled from lists
 * the presenter loads. onCreate shows a loading dialog and requests countries. isListCountry fills
 * the country list, prefills both fields from SplashActivity.User, resolves a country code by name
 * and requests that country's cities, and isListCity fills the city list and closes the dialog.
 * Picking a country requests its cities again, and each error callback repeats the request that
 * failed. Done sends the typed names with the stored token, and isDone copies them back into
 * SplashActivity.User before closing.
 */
package com.syrotra.android.ui.user.editlocationpage

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Toast
import com.syrotra.android.R
import com.syrotra.android.model.CityModel
import com.syrotra.android.model.CountryModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.locationpage.adapter.CityAdapter
import com.syrotra.android.ui.locationpage.adapter.CountryAdapter
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.editlocationpage.interactor.EditLocationPageInteractor
import com.syrotra.android.ui.user.editlocationpage.presenter.EditLocationPagePresenter
import com.syrotra.android.ui.user.editlocationpage.presenter.IEditLocationPagePresenter
import com.syrotra.android.ui.user.editlocationpage.view.IEditLocationPageView
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.extension.like
import com.syrotra.android.utils.extension.startActivity
import kotlinx.android.synthetic.main.activity_edit_location_page.*

class EditLocationPageActivity : BaseActivity<IEditLocationPagePresenter>(),
    IEditLocationPageView {
    // Both adapters are created once in initRecy around the lists below, so later results refill
    // those lists in place and notify rather than replacing the adapters.
    var mCountryAdapter: CountryAdapter?= null
    var mCityAdapter: CityAdapter?= null
    val mListcountry = ArrayList<CountryModel>()
    val mListCity = ArrayList<CityModel>()
    var mCountry: CountryModel? = null
    var mCity: CityModel? = null
    // Code passed to getListCity; it starts as VN and changes only on a name match in
    // isListCountry or on a country pick, so with no match the VN cities are requested.
    var mCodeCountry = "VN"

    override fun getPresenter(): IEditLocationPagePresenter {
        return EditLocationPagePresenter(this, EditLocationPageInteractor(this, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_location_page)
        // The country request goes out before initRecy builds the adapters; a result that arrives
        // first still lands in mListcountry, which initRecy then wraps.
        initLocation()
        initRecy()
        listener()
        linear_back.visibility = View.VISIBLE
        tv_title.text = getString(R.string.string_locations_page)
    }

    private fun listener() {
        btn_done.setOnClickListener {
            if (checkInput()){
                val country = editLocationPage_edt_country.text.toString()
                val city = editLocationPage_edt_city.text.toString()
                val token = SplashActivity.User.token
                // An empty token skips the update and shows a toast instead.
                if (token != ""){
                    mPresenter?.update(token, country, city)
                }else{
                    Toast.makeText(this, getString(R.string.string_token_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
        linear_back.setOnClickListener { finish() }
    }

    // Checks country before city and toasts only for the first empty field; whitespace-only text
    // passes because only isEmpty is tested.
    private fun checkInput(): Boolean {
        return if ((editLocationPage_edt_country.text.toString()).isEmpty() ){
            Toast.makeText(this, getString(R.string.string_count_dont_empty), Toast.LENGTH_SHORT).show()
            false
        }else if ((editLocationPage_edt_city.text.toString()).isEmpty()){
            Toast.makeText(this, getString(R.string.string_city_dont_empty), Toast.LENGTH_SHORT).show()
            false
        }else{
            true
        }
    }

    private fun initRecy() {
        // Suggestions start appearing after one typed character.
        editLocationPage_edt_country.threshold = 1
        mCountryAdapter = CountryAdapter(this, R.layout.adapter_item_location, mListcountry)
        editLocationPage_edt_country.setAdapter(mCountryAdapter)
        editLocationPage_edt_country.onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, _, position, _ ->
                    mCountry = adapterView.adapter.getItem(position) as CountryModel?
                    editLocationPage_edt_country.setText(mCountry?.name)
                    mCountry?.name?.let { editLocationPage_edt_country.setSelection(it.length) }
                    // Stores the picked country's code, requests its cities and reopens the
                    // loading dialog, which isListCity closes; the city text is cleared below
                    // because it belonged to the previous country.
                    mCodeCountry = mCountry!!.code
                    mPresenter?.getListCity(mCodeCountry)
                    supportFragmentManager?.let {
                        AlertDialogUtils().showLoadingDialog(it, true)
                    }
                    hideSoftKeyboard(this)
                    editLocationPage_edt_city.setText("")
                }

        editLocationPage_edt_city.threshold = 1
        mCityAdapter = CityAdapter(this, R.layout.adapter_item_location, mListCity)
        editLocationPage_edt_city.setAdapter(mCityAdapter)
        editLocationPage_edt_city.onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, _, position, _ ->
                    mCity = adapterView.adapter.getItem(position) as CityModel?
                    if (mCity != null){
                        editLocationPage_edt_city.setText(mCity?.name)
                        mCity?.name?.let { editLocationPage_edt_city.setSelection(it.length) }
                        hideSoftKeyboard(this)
                    }
                }
    }

    override fun isListCountry(country: List<CountryModel>) {
        mListcountry.clear()
        mListcountry.addAll(country)
        mCountryAdapter?.notifyDataSetChanged()
        val lCountry = SplashActivity.User.country
        editLocationPage_edt_country.setText(lCountry)
        val lCity = SplashActivity.User.city
        editLocationPage_edt_city.setText(lCity)

        // The loop does not stop at a match, so when several names match, the last one's code
        // wins; with no match the previous code is kept.
        for (c in country) {
            if (c.name.like(lCountry)) {
                mCodeCountry = c.code
            }
        }
        mPresenter?.getListCity(mCodeCountry)
    }

    // Closes the loading dialog opened by initLocation or by a country pick.
    override fun isListCity(city: List<CityModel>) {
        mListCity.clear()
        mListCity.addAll(city)
        mCityAdapter?.notifyDataSetChanged()
        supportFragmentManager?.let {
             AlertDialogUtils().showLoadingDialog(it, false)
        }
    }

    // Retries at once with the same code, with no count or delay between attempts.
    override fun isListCityError() {
        mPresenter?.getListCity(mCodeCountry)
    }

    private fun initLocation() {
        val city = SplashActivity.User.city
        supportFragmentManager?.let {
            AlertDialogUtils().showLoadingDialog(it, true)
        }
        mPresenter?.getListCountry()
    }

    // Retries the country request at once, with no count or delay.
    override fun isListCountryError() {
        mPresenter?.getListCountry()
    }

    // Progress is hidden even when no message is shown; msg is only displayed when isShowing is
    // true.
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing) {
            Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun moveNextScreen() {
    }

    // Reads the fields again instead of reusing the values sent, then writes them to
    // SplashActivity.User, which isListCountry reads to prefill the fields on a later visit.
    override fun isDone() {
        val country = editLocationPage_edt_country.text.toString()
        val city = editLocationPage_edt_city.text.toString()
        SplashActivity.User.country = country
        SplashActivity.User.city = city
        Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show()
        finish()
    }

    // Hides the keyboard for whichever view has focus and does nothing when there is no activity
    // or no focused view.
    fun hideSoftKeyboard(activity: Activity?) {
        if (activity != null) {
            val inputMethodManager: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager != null && activity.currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
                inputMethodManager.hideSoftInputFromInputMethod(activity.currentFocus!!.windowToken, 0)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A blank token ends every activity in the task and restarts at SplashActivity; in onStart
        // this check runs each time the screen becomes visible, not just on creation.
        if (SplashActivity.User.token.isEmpty() ||SplashActivity.User.token.isBlank()){
            finishAffinity()
            startActivity(SplashActivity::class.java)
        }
    }
}
