/*
 * Login screen that lets the user sign in with Facebook or a phone number, but only after the
 * terms checkbox is ticked. Facebook login goes through the presenter, while phone login opens
 * PhoneAuthPageActivity directly. When the presenter reports a user through
 * handleCreatingFirebaseUser, the activity reads the Firebase "Users" node once and writes a chat
 * record for that user if none exists. nextScreen then resets the login counters, saves the user
 * and opens either the name screen or home. Activity results are forwarded to the presenter.
 */
package com.syrotra.android.ui.loginpage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import com.syrotra.android.R
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.chat.firebase.UserChatModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.loginpage.interactor.LoginPageInteractor
import com.syrotra.android.ui.loginpage.presenter.ILoginPagePresenter
import com.syrotra.android.ui.loginpage.presenter.LoginPagePresenter
import com.syrotra.android.ui.loginpage.view.ILoginPageView
import com.syrotra.android.ui.name.NamePageActivity
import com.syrotra.android.ui.phoneauthpage.PhoneAuthPageActivity
import com.syrotra.android.ui.splash.SplashActivity.User
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.PRIVACY_POLICY_URL
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.TERM_OF_USE_URL
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.syrotra.android.utils.extension.makeLinks
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.activity_login_page.*

@Suppress("PropertyName")
class LoginPageActivity: BaseActivity<ILoginPagePresenter>(), ILoginPageView{
    // Creates a new presenter and interactor on each call, with this activity passed as the
    // presenter's view and as both interactor arguments.
    override fun getPresenter(): ILoginPagePresenter {
        return LoginPagePresenter(this, LoginPageInteractor(this, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_page)
        acceptLogin(false)
        listener()
    }

    // Both login buttons use the same gate: if the terms box is unchecked, they only show the
    // error text.
    private fun listener(){
        // login by facebook
        btn_login_facebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (cb_agree_term.isChecked) {
                    tv_check_agree_error.hide()
                    // The stored language is read at click time, so the presenter's login gets the
                    // current setting.
                    val language = SaveUser(this@LoginPageActivity).getLanguage()
                    // If mPresenter is null, the safe call skips login and the click does nothing
                    // beyond hiding the error.
                    mPresenter?.login(language)
                } else {
                    tv_check_agree_error.show()
                }
            }
        })

        // login by phone number & countryCode
        btn_login_by_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (cb_agree_term.isChecked) {
                    tv_check_agree_error.hide()
                    // Phone login bypasses the presenter and opens the phone auth screen, sliding
                    // in from the right.
                    startActivityWithSetting(this@LoginPageActivity, PhoneAuthPageActivity::class.java){
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                    }

                } else {
                    tv_check_agree_error.show()
                }
            }
        })

        //show text hiperlink to policy and term
        tv_agree_term.makeLinks(
            Pair(getString(R.string.string_term_of_use), object : View.OnClickListener {
                override fun onClick(view: View) {
                    Utils().openBrowser(this@LoginPageActivity,TERM_OF_USE_URL)
                }

            }),
            Pair(getString(R.string.string_privacy_policy), object : View.OnClickListener {
                override fun onClick(view: View) {
                    Utils().openBrowser(this@LoginPageActivity,PRIVACY_POLICY_URL)
                }

            })
        )

        // agree link
        cb_agree_term.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            acceptLogin(isChecked)
            // Any change to the box hides the error, including unchecking it.
            tv_check_agree_error.hide()
        }
    }


    private fun acceptLogin(stateAccept: Boolean) {
    }

    // Stops the progress indicator first; when isShowing is false, that is all it does. A null msg
    // falls back to the generic error string.
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing){
            Toast.makeText(this, msg?:getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showAlert(messageStrId: Int, titleStrId: Int) {
        AlertDialogUtils().showAlert(this, getString(messageStrId), getString(titleStrId))
    }

    override fun moveNextScreen() {}

    override fun handleCreatingFirebaseUser(user: UserModel?, isFirst: Boolean) {
        // user must be non-null, because it is forced with !! inside the callback. A single-value
        // read fires the callback once instead of keeping a listener attached.
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val databaseReference = firebaseDatabase.reference.child("Users")
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                showToast("Could not perform create user process.")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // An existing user counts only if its node also has a "uid" child; a node without
                // one is treated as new and overwritten by setValue.
                if (dataSnapshot.hasChild(user!!.id.toString())
                        && dataSnapshot.child(user.id.toString()).child("uid").exists()) {
                    nextScreen(user, isFirst)
                } else {
                    val userChatModel = createNewUserChat(user.id.toString())
                    // Navigation waits for the write to complete; if it fails, the user stays on
                    // this screen and sees a toast.
                    databaseReference.child(user.id.toString()).setValue(userChatModel).addOnCompleteListener {
                        if (it.isSuccessful) {
                            nextScreen(user, isFirst)
                        } else {
                            showToast("Could not create user.")
                        }
                    }
                }
            }

        })

    }

    // Builds the default chat record for a new Firebase user, keyed by the given id with its flag
    // set to true.
    private fun createNewUserChat(user_id: String): UserChatModel {
        return UserChatModel(
                user_id,
                "",
                "",
                true
        )
    }

    // model must be non-null because of the !!. The login timer and saved point value are reset to
    // 0 before the user is stored. isFirst true leads to the name setup screen, false leads to
    // home.
    override fun nextScreen(model: UserModel?, isFirst: Boolean) {
        User.mTimersLogin = 0
        SaveUser(this).saveIsPoint(0)
        User.saveUser(model!!)
        if (isFirst) {
            startActivityWithSetting(this, NamePageActivity::class.java){
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        } else {
            startActivityWithSetting(this, HomeActivity::class.java){
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Uses the reverse slide so going back mirrors the forward transitions.
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives every result after the base class handles it.
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
