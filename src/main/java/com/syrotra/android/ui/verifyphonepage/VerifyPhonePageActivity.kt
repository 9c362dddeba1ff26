/*
 * Runs the phone-number sign-in screen: it asks Firebase to send an SMS code to the number passed
 * in by the previous screen, collects the code in six one-character fields, and signs in with the
 * resulting credential. After sign-in it fetches a fresh Firebase ID token and hands it to the
 * presenter. When the presenter calls back into handleCreatingFirebaseUser, the activity makes
 * sure a "Users" record exists for that user id, then opens the home screen if the profile is
 * complete or the name page if not. The verification id and resend token arrive through the shared
 * callbacks object and must be stored before the code can be checked or resent. A 30-second timer,
 * matching the verification timeout, gates the resend button.
 */
package com.syrotra.android.ui.verifyphonepage

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.syrotra.android.R
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.chat.firebase.UserChatModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.name.NamePageActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.splash.interactor.VerifyPhonePageInteractor
import com.syrotra.android.ui.verifyphonepage.presenter.IVerifyPhonePagePresenter
import com.syrotra.android.ui.verifyphonepage.presenter.VerifyPhonePagePresenter
import com.syrotra.android.ui.verifyphonepage.view.IVerifyPhonePageView
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.setLocale
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.concurrent.TimeUnit

/**
 * Acts as the view for VerifyPhonePagePresenter, which receives the Firebase ID token through
 * loginSvByPhone and drives goHome, isContinue and showError.
 */
class VerifyPhonePageActivity : BaseActivity<IVerifyPhonePagePresenter>(), IVerifyPhonePageView {
    /**
     * Filled only by onCodeSent; while it is null or empty, verifyOtp never builds a credential,
     * so typed digits are ignored until Firebase reports the code as sent.
     */
    private var mVerificationId: String? = null
    private var mAuth: FirebaseAuth? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Token from onCodeSent that lets resendVerificationCode request a new SMS; the resend button
     * does nothing until it is set.
     */
    private var mResendToken: ForceResendingToken? = null
    /**
     * Read from the "phoneNumber" intent extra and reused unchanged for both the first request and
     * every resend.
     */
    private var phoneNumber: String? = null
    /**
     * One callbacks object is shared by the first request and by every resend, so completion,
     * failure and code-sent events all update the same fields.
     */
    private var mCallbacks: OnVerificationStateChangedCallbacks? = null

    /**
     * Builds a new presenter whose interactor receives this activity twice, once in each of its
     * two constructor arguments.
     */
    override fun getPresenter(): IVerifyPhonePagePresenter? {
        return VerifyPhonePagePresenter(this, VerifyPhonePageInteractor(this, this))
    }

    /**
     * The order matters: the callbacks must exist and the phone number must be read before
     * startPhoneNumberVerification runs, because both are unwrapped with !! and a null value
     * throws. If the intent carries no "phoneNumber" extra, the activity throws during creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_phone_page)
        setupAllComponents()
        initFirebaseAuthCallbacks()
        getPhoneNumberFromLastActivity()
        startPhoneNumberVerification(this.phoneNumber!!, this.mCallbacks!!)
        // The progress indicator stays visible until a callback or a sign-in result turns it off.
        showProgress(true)
    }

    private fun setupAllComponents() {
        // Listeners are attached once per creation; they look up their views again by id each time
        // they fire instead of caching them.
        tabBackgroundHideKeyboard()
        editTextAutoNextFocus()
        buttonResendCode()
    }

    private fun tabBackgroundHideKeyboard() {
        // Touching this background view hides the soft keyboard of whichever view has focus, and
        // returning true consumes the touch.
        val textViewBackgroundHideKeyboard = findViewById<View>(com.syrotra.android.R.id.textView3) as TextView
        textViewBackgroundHideKeyboard.setOnTouchListener { view, motionEvent -> //Hide Virtual Keyboard
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocusedView = currentFocus
            if (currentFocusedView != null) {
                imm.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
            }
            true
        }
    }

    private fun editTextAutoNextFocus() {
        // Each text watcher moves focus forward and tries verification when its field holds
        // exactly one character, and moves focus back when the field is emptied. The same also
        // happens if the field somehow holds more than one character.
        val etDigit1 = findViewById<View>(com.syrotra.android.R.id.etDigit1) as AppCompatEditText
        etDigit1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val value = editable.toString()
                // Field 1 has no backward branch because there is no field before it; clearing it
                // leaves focus where it is.
                if (value.length == 1) {
                    val etDigit2 = findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                    etDigit2.requestFocus()
                    // verifyOtp runs after every entry, but it only continues once all six fields
                    // are filled, so entering digits in any order triggers sign-in when the last
                    // gap is filled.
                    verifyOtp()
                }
            }
        })
        val etDigit2 = findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
        etDigit2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val value = editable.toString()
                if (value.length == 1) {
                    val etDigit3 = findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                    etDigit3.requestFocus()
                    verifyOtp()
                } else {
                    val etDigit1 = findViewById<View>(com.syrotra.android.R.id.etDigit1) as AppCompatEditText
                    etDigit1.requestFocus()
                }
            }
        })
        val etDigit3 = findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
        etDigit3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val value = editable.toString()
                if (value.length == 1) {
                    val etDigit4 = findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                    etDigit4.requestFocus()
                    verifyOtp()
                } else {
                    val etDigit2 = findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                    etDigit2.requestFocus()
                }
            }
        })
        val etDigit4 = findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
        etDigit4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val value = editable.toString()
                if (value.length == 1) {
                    val etDigit5 = findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                    etDigit5.requestFocus()
                    verifyOtp()
                } else {
                    val etDigit3 = findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                    etDigit3.requestFocus()
                }
            }
        })
        val etDigit5 = findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
        etDigit5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val value = editable.toString()
                if (value.length == 1) {
                    val etDigit6 = findViewById<View>(com.syrotra.android.R.id.etDigit6) as AppCompatEditText
                    etDigit6.requestFocus()
                    verifyOtp()
                } else {
                    val etDigit4 = findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                    etDigit4.requestFocus()
                }
            }
        })
        val etDigit6 = findViewById<View>(com.syrotra.android.R.id.etDigit6) as AppCompatEditText
        etDigit6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val value = editable.toString()
                // The last field has nowhere to move forward to, so a single character here only
                // attempts verification.
                if (value.length == 1) {
                    verifyOtp()
                } else {
                    val etDigit5 = findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                    etDigit5.requestFocus()
                }
            }
        })
        // Field 1 handles only keys other than Delete: if it already holds one character, focus
        // moves to field 2.
        findViewById<View>(com.syrotra.android.R.id.etDigit1).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode != KeyEvent.KEYCODE_DEL) {
                val currentDigit = findViewById<View>(com.syrotra.android.R.id.etDigit1) as AppCompatEditText
                if (currentDigit.text.toString().trim { it <= ' ' }.length == 1) {
                    val nextDigit = findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                    nextDigit.requestFocus()
                }
            }
            false
        }
        // The key listeners in fields 2 to 5 handle Delete on an already empty field by stepping
        // focus back, which the text watchers cannot do because the text does not change. Any
        // other key on a full field steps forward. Each listener returns false so the field still
        // processes the key itself.
        findViewById<View>(com.syrotra.android.R.id.etDigit2).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val currentDigit = findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                if (TextUtils.isEmpty(currentDigit.text.toString().trim { it <= ' ' })) {
                    val previousDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit1) as AppCompatEditText
                    previousDigit.requestFocus()
                }
            } else {
                val currentDigit = findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                if (currentDigit.text.toString().trim { it <= ' ' }.length == 1) {
                    val nextDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                    nextDigit.requestFocus()
                }
            }
            false
        }
        findViewById<View>(com.syrotra.android.R.id.etDigit3).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val currentDigit =
                    findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                if (TextUtils.isEmpty(currentDigit.text.toString().trim { it <= ' ' })) {
                    val previousDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                    previousDigit.requestFocus()
                }
            } else {
                val currentDigit = findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                if (currentDigit.text.toString().trim { it <= ' ' }.length == 1) {
                    val nextDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                    nextDigit.requestFocus()
                }
            }
            false
        }
        findViewById<View>(com.syrotra.android.R.id.etDigit4).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val currentDigit =
                    findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                if (TextUtils.isEmpty(currentDigit.text.toString().trim { it <= ' ' })) {
                    val previousDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                    previousDigit.requestFocus()
                }
            } else {
                val currentDigit = findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                if (currentDigit.text.toString().trim { it <= ' ' }.length == 1) {
                    val nextDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                    nextDigit.requestFocus()
                }
            }
            false
        }
        findViewById<View>(com.syrotra.android.R.id.etDigit5).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val currentDigit =
                    findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                if (TextUtils.isEmpty(currentDigit.text.toString().trim { it <= ' ' })) {
                    val previousDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                    previousDigit.requestFocus()
                }
            } else {
                val currentDigit = findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                if (currentDigit.text.toString().trim { it <= ' ' }.length == 1) {
                    val nextDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit6) as AppCompatEditText
                    nextDigit.requestFocus()
                }
            }
            false
        }
        // Field 6 reacts only to Delete, stepping back to field 5 when it is already empty.
        findViewById<View>(com.syrotra.android.R.id.etDigit6).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val currentDigit =
                    findViewById<View>(com.syrotra.android.R.id.etDigit6) as AppCompatEditText
                if (TextUtils.isEmpty(currentDigit.text.toString().trim { it <= ' ' })) {
                    val previousDigit =
                        findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                    previousDigit.requestFocus()
                }
            }
            false
        }
    }

    /**
     * Joins the six trimmed fields in order into one string, for example 1,2,3,4,5,6 becomes
     * "123456", and submits it with the stored verification id. The error on the input layout is
     * cleared first so that an earlier "invalid code" message does not stay visible during the new
     * attempt.
     */
    private fun verifyOtp() {
        if (validate()) {
            val inputLayout = findViewById<View>(com.syrotra.android.R.id.tInput) as TextInputLayout
            inputLayout.error = null
            // If the code has not been sent yet, the entry is silently dropped; the user has to
            // edit a field again after onCodeSent arrives to trigger verification.
            if (!TextUtils.isEmpty(mVerificationId)) {
                val stringBuilder = StringBuilder()
                val edittexttemp1 =
                    findViewById<View>(com.syrotra.android.R.id.etDigit1) as AppCompatEditText
                stringBuilder.append(edittexttemp1.text.toString().trim { it <= ' ' })
                val edittexttemp2 =
                    findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
                stringBuilder.append(edittexttemp2.text.toString().trim { it <= ' ' })
                val edittexttemp3 =
                    findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
                stringBuilder.append(edittexttemp3.text.toString().trim { it <= ' ' })
                val edittexttemp4 =
                    findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
                stringBuilder.append(edittexttemp4.text.toString().trim { it <= ' ' })
                val edittexttemp5 =
                    findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
                stringBuilder.append(edittexttemp5.text.toString().trim { it <= ' ' })
                val edittexttemp6 =
                    findViewById<View>(com.syrotra.android.R.id.etDigit6) as AppCompatEditText
                stringBuilder.append(edittexttemp6.text.toString().trim { it <= ' ' })
                verifyPhoneNumberWithCode(mVerificationId!!, stringBuilder.toString())
            }
        }
    }

    /**
     * The click is ignored until onCodeSent has supplied a resend token. The timer started by each
     * request keeps the button disabled for 30 seconds.
     */
    private fun buttonResendCode() {
        val btnResendCode = findViewById<View>(com.syrotra.android.R.id.btnResendCode) as AppCompatButton
        btnResendCode.setOnClickListener {
            if (mResendToken != null) {
                resendVerificationCode(phoneNumber!!, mCallbacks!!, mResendToken!!)
            }
        }
    }

    /**
     * All three callbacks run on the activity's thread because the activity is passed when
     * verification is requested.
     */
    private fun initFirebaseAuthCallbacks() {
        mAuth = FirebaseAuth.getInstance()
        mCallbacks = object : OnVerificationStateChangedCallbacks() {
            // Firebase can finish verification without the user typing the code, for example by
            // instant verification. In that case sign-in goes straight through with the provided
            // credential and the code fields are bypassed.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                Log.d(javaClass.simpleName, "initFirebaseAuthCallbacks - onVerificationCompleted ")
                signInWithPhoneAuthCredential(phoneAuthCredential)
            }

            // showProgress is wrapped in try/catch so that a failure while hiding the indicator
            // does not prevent the error toast from showing.
            override fun onVerificationFailed(e: FirebaseException) {
                try {
                    showProgress(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showToast(this@VerifyPhonePageActivity, "Error! " + e.message)
            }

            // Replacing both values on every code-sent event means that after a resend, only the
            // newest verification id is used to build credentials.
            override fun onCodeSent(verificationId: String, token: ForceResendingToken) {
                mVerificationId = verificationId
                mResendToken = token
                try {
                    showProgress(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.d(javaClass.simpleName, "initFirebaseAuthCallbacks - code onCodeSent ")
            }
        }
    }

    private fun getPhoneNumberFromLastActivity() {
        // Leaves phoneNumber null when the extra is missing, which onCreate does not tolerate.
        if (intent.hasExtra("phoneNumber")) {
            phoneNumber = intent.getStringExtra("phoneNumber")
        }
    }

    /**
     * The 30-second verification timeout matches the 30000 ms countdown started right after, so
     * the resend button becomes usable when the request times out.
     */
    private fun startPhoneNumberVerification(phoneNumber: String, callBacks: OnVerificationStateChangedCallbacks) {
        // Request a phone number verification code from Firebase.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,  // Phone number to verify
                30,  // Timeout duration
                TimeUnit.SECONDS,  // Timeout unit
                this,  // Activity (for callback binding)
                callBacks
        )
        // The counter starts as soon as the request is issued, not when the code arrives.
        startCounter()
    }

    /**
     * Issues the same request as the first one but passes the resend token, so Firebase sends a
     * new SMS instead of treating it as a duplicate. The button is then greyed and disabled until
     * the restarted counter's onFinish restores it.
     */
    private fun resendVerificationCode(phoneNumber: String, callBacks: OnVerificationStateChangedCallbacks, token: ForceResendingToken?) {
        // Request a new verification code from Firebase.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,  // Phone number to verify
                30,  // Timeout duration
                TimeUnit.SECONDS,  //Seconds
                this,  // Activity (for callback binding)
                callBacks,  // OnVerificationStateChangedCallbacks
                token // ForceResendingToken from callbacks
        )
        startCounter()
        val btnResendCode = findViewById<View>(com.syrotra.android.R.id.btnResendCode) as AppCompatButton
        btnResendCode.setTextColor(ContextCompat.getColor(this, R.color.black30))
        val btnResendCode1 = findViewById<View>(com.syrotra.android.R.id.btnResendCode) as AppCompatButton
        btnResendCode1.isEnabled = false
    }

    /**
     * Shows progress before the asynchronous sign-in; every failure path in
     * signInWithPhoneAuthCredential hides it again.
     */
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        showProgress(true)
        val credential = PhoneAuthProvider.getCredential(verificationId, code)
        signInWithPhoneAuthCredential(credential)
    }

    /**
     * Called both for a typed code and for automatic verification. On success it asks for the ID
     * token with forceRefresh set to true, so the backend always receives a newly issued token
     * instead of a cached one.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        mAuth!!.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        val user = task.result?.user
                        // If the signed-in result has no user, nothing further happens and the
                        // progress indicator is left showing.
                        user?.getIdToken(true)?.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                val token = task.result?.token
                                if (token != null) {
                                    // Progress stays visible here; the presenter's later calls to
                                    // goHome, isContinue, showError or handleCreatingFirebaseUser
                                    // are responsible for ending it.
                                    mPresenter?.loginSvByPhone(token)
                                } else {
                                    showProgress(false)
                                    showToast(this@VerifyPhonePageActivity, "token is null " + task.exception?.localizedMessage)
                                }
                            } else {
                                showProgress(false)
                                showToast(this@VerifyPhonePageActivity, "user token " + task.exception?.localizedMessage)
                            }
                        }
                    } else {
                        // Sign in failed, display a message and update the UI
                        showProgress(false)
                        // Any sign-in failure, including one from automatic verification, is shown
                        // as an invalid-code error under the input layout rather than as a toast.
                        val inputLayout = findViewById<View>(com.syrotra.android.R.id.tInput) as TextInputLayout
                        inputLayout.error = getString(R.string.invalid_verification_dcode)
                    }
                }
    }

    /**
     * Reads the entire "Users" node once and creates a chat record for this user id if it is
     * missing or has no "uid" child. Navigation happens only after the write finishes or when the
     * record already exists. A null user throws at the first !!.
     */
    override fun handleCreatingFirebaseUser(user: UserModel?) {
        val mRootRef = FirebaseDatabase.getInstance().reference
        val mUsersRef = mRootRef.child("Users")
        mUsersRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Two cases lead to a write: there is no child keyed by the id at all, or the
                // child exists but has no "uid" field. Both cases overwrite that child with a
                // fresh record.
                if (!dataSnapshot.hasChild(user!!.id.toString()) || !dataSnapshot.child(user.id.toString()).child("uid").exists()) {
                    mUsersRef.child(user.id.toString()).setValue(createNewUserChat(user.id.toString()))
                            .addOnCompleteListener {
                                if (!it.isSuccessful) {
                                    showProgress(false)
                                    Toast.makeText(this@VerifyPhonePageActivity, "Could not create user.", Toast.LENGTH_SHORT).show()
                                } else {
                                    showProgress(false)
                                    // A profile counts as complete only when gender is non-null,
                                    // email, birthday and name are non-empty, and an image is
                                    // present. If any one of these is missing, the user goes to
                                    // the name page instead of home.
                                    if (user.gender != null && !user.email.isNullOrEmpty() && !user.birthday.isNullOrEmpty() && !user.name.isNullOrEmpty() && !user.isImageEmpty()) {
                                        Log.d(javaClass.simpleName, "Login success phone: full info")
                                        goHome(user)
                                    } else {
                                        Log.d(javaClass.simpleName, "Login success phone: missing mandatory info")
                                        isContinue()
                                    }
                                }
                            }
                } else {
                    //dataSnapshot has uid exists
                    showProgress(false)
                    // Same completeness test as after a new record is written, applied here when a
                    // record with a uid already exists.
                    if (user.gender != null && !user.email.isNullOrEmpty() && !user.birthday.isNullOrEmpty() && !user.name.isNullOrEmpty() && !user.isImageEmpty()) {
                        Log.d(javaClass.simpleName, "Login success phone: full info")
                        goHome(user)
                    } else {
                        Log.d(javaClass.simpleName, "Login success phone: missing mandatory info")
                        isContinue()
                    }
                }
            }

            // A cancelled read ends the flow with a toast and no navigation, leaving the user on
            // this screen.
            override fun onCancelled(databaseError: DatabaseError) {
                showProgress(false)
                Toast.makeText(this@VerifyPhonePageActivity, "Could not perform create user process.", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Builds the record written under Users/<id>, using the id with two empty strings and true.
     */
    internal fun createNewUserChat(user_id: String): UserChatModel? {
        return UserChatModel(user_id, "", "", true)
    }

    /**
     * Returns false at the first field that is empty after trimming; whitespace-only input counts
     * as empty, so "1", " ", ... fails at field 2.
     */
    private fun validate(): Boolean {
        val edittexttemp1 = findViewById<View>(com.syrotra.android.R.id.etDigit1) as AppCompatEditText
        if (TextUtils.isEmpty(edittexttemp1.text.toString().trim { it <= ' ' })) {
            return false
        }
        val edittexttemp2 =
                findViewById<View>(com.syrotra.android.R.id.etDigit2) as AppCompatEditText
        if (TextUtils.isEmpty(edittexttemp2.text.toString().trim { it <= ' ' })) {
            return false
        }
        val edittexttemp3 =
                findViewById<View>(com.syrotra.android.R.id.etDigit3) as AppCompatEditText
        if (TextUtils.isEmpty(edittexttemp3.text.toString().trim { it <= ' ' })) {
            return false
        }
        val edittexttemp4 =
                findViewById<View>(com.syrotra.android.R.id.etDigit4) as AppCompatEditText
        if (TextUtils.isEmpty(edittexttemp4.text.toString().trim { it <= ' ' })) {
            return false
        }
        val edittexttemp5 =
                findViewById<View>(com.syrotra.android.R.id.etDigit5) as AppCompatEditText
        if (TextUtils.isEmpty(edittexttemp5.text.toString().trim { it <= ' ' })) {
            return false
        }
        val edittexttemp6 =
                findViewById<View>(com.syrotra.android.R.id.etDigit6) as AppCompatEditText
        return !TextUtils.isEmpty(edittexttemp6.text.toString().trim { it <= ' ' })
    }

    /**
     * Any running timer is cancelled first so that a resend does not leave two timers racing to
     * re-enable the button. Over 30 seconds, onTick fires about once per second.
     */
    private fun startCounter() {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(30000, 1000) {
            // Each tick keeps the button disabled and at 30% opacity, so it stays locked even if
            // something else enabled it during the countdown.
            override fun onTick(millisUntilFinished: Long) {
                val btnResendCode: AppCompatButton = findViewById(R.id.btnResendCode)
                btnResendCode.isEnabled = false
                val btnResendCode1: AppCompatButton = findViewById(R.id.btnResendCode)
                btnResendCode1.alpha = 0.3f
            }

            // Restores the full-strength text color that resendVerificationCode greyed out,
            // re-enables the button and returns opacity to 1.
            override fun onFinish() {
                val btnResendCode = findViewById<View>(com.syrotra.android.R.id.btnResendCode) as AppCompatButton
                btnResendCode.setTextColor(ContextCompat.getColor(this@VerifyPhonePageActivity, R.color.colorBlack))
                val btnResendCode1 = findViewById<View>(com.syrotra.android.R.id.btnResendCode) as AppCompatButton
                btnResendCode1.isEnabled = true
                val btnResendCode2 = findViewById<View>(com.syrotra.android.R.id.btnResendCode) as AppCompatButton
                btnResendCode2.alpha = 1f
            }
        }.start()
    }

    /**
     * Cancelling the timer prevents onTick and onFinish from touching views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Hides progress, then posts the toast through a Handler bound to the calling thread's looper,
     * so it is shown on a later pass of that loop rather than immediately.
     */
    internal fun showToast(ctx: Context, message: String) {
        showProgress(false)
        Handler().post {
            Toast.makeText(
                    ctx,
                    message,
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /*
    * INTERFACE HERE
    * */
    override fun moveNextScreen() {

    }

    /**
     * Stores the user in SplashActivity.User and resets its login timer counter to 0 before
     * leaving. A saved language is applied only when it is not the empty string, and the value is
     * unwrapped with !!.
     */
    override fun goHome(user: UserModel) {
        SplashActivity.User.saveUser(user)
        SplashActivity.User.mTimersLogin = 0
        val saveUser = SaveUser(this)
        if (saveUser.language != "") setLocale(saveUser.language!!, this)
        startActivityWithSetting(this, HomeActivity::class.java){}
    }

    /**
     * Sends users with an incomplete profile to the name page with a right-to-left slide
     * transition.
     */
    override fun isContinue() {
        startActivityWithSetting(this, NamePageActivity::class.java){
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }
    /**
     * Always hides progress, but shows a toast only when isShowing is true, falling back to the
     * generic error string when msg is null.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing) Toast.makeText(this.applicationContext, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
    }
}
