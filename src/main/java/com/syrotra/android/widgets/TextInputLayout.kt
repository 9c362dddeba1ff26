/*
 * A text entry field built from an EditText (edtInput) and an inline error line (tvError), styled
 * from the TextInputLayout styleable. The init block sets the layout, applies the attributes, then
 * attaches a watcher, so the text from the attributes is set before any listener exists. Errors go
 * one of two ways: setError tints the field red and shows tvError, while setErrorTo puts the
 * message on a given material TextInputLayout and keeps tvError hidden. Any later edit runs
 * setError(null). Once setErrorTo has shown an error, the edit also runs a callback that clears
 * the material error.
 */
package com.syrotra.android.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.syrotra.android.R
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.setContentView
import com.syrotra.android.utils.extension.show

class TextInputLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The JVM names text() avoid a clash with the getText and setText functions below, which would
     * otherwise compile to the same signatures.
     */
    @get:JvmName("text")
    @set:JvmName("text")
    var text: String
        get() = findViewById<EditText>(R.id.edtInput).text.toString()
        set(value) = findViewById<EditText>(R.id.edtInput).setText(value)

    // Function forms of text, for callers that use them.
    fun getText(): String = text

    /**
     * Same as assigning text, so it also fires the watcher and clears any error.
     */
    fun setText(value: String) {
        text = value
    }

    init {
        setContentView(this, R.layout.layout_text_input)
        loadAndroidAttrs(attrs, defStyleAttr)

        findViewById<EditText>(R.id.edtInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Every text change, typed or set in code, clears the red tint and hides tvError.
                setError(null)
                // Null until setErrorTo has shown an error at least once.
                afterTextChangeCallback?.invoke()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }


    /**
     * false stops focus, and with it typing, and also long-press selection; text can still be set
     * in code.
     */
    fun setEditable(status: Boolean) {
        findViewById<EditText>(R.id.edtInput).isFocusable = status
        findViewById<EditText>(R.id.edtInput).isLongClickable = status
    }

    @SuppressLint("ObsoleteSdkInt", "ResourceType")
    private fun loadAndroidAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TextInputLayout, defStyleAttr, 0
        )
        // The field's own background, bg_eclipse_bull_shot by default, is the drawable that the
        // error colour filter later tints.
        findViewById<EditText>(R.id.edtInput).background =
            ta.getDrawable(R.styleable.TextInputLayout_android_background)
                ?: context.getDrawable(R.drawable.bg_eclipse_bull_shot) //background
        findViewById<EditText>(R.id.edtInput).setText(ta.getString(R.styleable.TextInputLayout_android_text))  //text
        findViewById<EditText>(R.id.edtInput).setHint(ta.getString(R.styleable.TextInputLayout_android_hint))  //hint

        // TypedArray.getFont needs API 26; older devices, or no fontFamily, keep the font from the
        // inflated layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<EditText>(R.id.edtInput).typeface =
                ta.getFont(R.styleable.TextInputLayout_android_fontFamily) ?: findViewById<EditText>(R.id.edtInput).typeface    //fontFamily
        }

        // Without lines or maxLines the field keeps its own line counts.
        if (ta.hasValue(R.styleable.TextInputLayout_android_lines)) {
            // setLines fixes the height to that many lines; the 0 default is never used because
            // hasValue was checked.
            findViewById<EditText>(R.id.edtInput).setLines(ta.getInteger(R.styleable.TextInputLayout_android_lines, 0))   //lines
        }
        if (ta.hasValue(R.styleable.TextInputLayout_android_maxLines)) {
            findViewById<EditText>(R.id.edtInput).setMaxLines(ta.getInteger(R.styleable.TextInputLayout_android_maxLines, 0))   //max Lines
        }
        findViewById<EditText>(R.id.edtInput).gravity =
            ta.getInteger(R.styleable.TextInputLayout_android_gravity, Gravity.START)
        // A flag value from XML, or the plain text class when absent.
        findViewById<EditText>(R.id.edtInput).inputType =
            ta.getInt(R.styleable.TextInputLayout_android_inputType, InputType.TYPE_CLASS_TEXT)
        findViewById<EditText>(R.id.edtInput).setTextColor(
            ta.getColor(
                R.styleable.TextInputLayout_android_textColor, Color.BLACK
            )     //textColor
        )

        findViewById<EditText>(R.id.edtInput).setHintTextColor(
            ta.getColor(
                R.styleable.TextInputLayout_android_textColorHint, Color.GRAY
            )     //hintTextColor
        )

        // The superclass constructor applied android:background and padding to this outer view as
        // well; clearing them keeps the background on the EditText only and removes the outer
        // padding.
        setBackgroundResource(0) //background
        setPadding(0, 0, 0, 0)    //padding
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Replaces every existing filter with one length limit; with 10, an eleventh character is
     * dropped.
     */
    fun setMaxLength(maxLength: Int) {
        findViewById<EditText>(R.id.edtInput).filters = arrayOf(
            InputFilter.LengthFilter(maxLength)
        )
    }

    fun getEditText(): EditText {
        return findViewById(R.id.edtInput)
    }

    private var afterTextChangeCallback: (() -> Unit)? = null
    /**
     * With null, clears the material layout's error, the tint and tvError, but leaves any earlier
     * callback in place. Otherwise it tints the field red, keeps tvError hidden and shows the
     * message on textInput. It also registers a callback so that the next edit clears that
     * material error.
     */
    fun setErrorTo(errorMsg: CharSequence?, textInput: com.google.android.material.textfield.TextInputLayout) {
        if (errorMsg == null) {
            textInput.isErrorEnabled = false
            textInput.error = null
            findViewById<EditText>(R.id.edtInput).background.colorFilter = null

            hide(findViewById<TextView>(R.id.tvError))
            findViewById<TextView>(R.id.tvError).text = ""

            return
        } else {
            // SRC_ATOP paints red only over the background's drawn pixels, so the drawable keeps
            // its shape.
            findViewById<EditText>(R.id.edtInput).background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_ATOP)

            hide(findViewById<TextView>(R.id.tvError))
            textInput.isErrorEnabled = true
            textInput.error = errorMsg

            afterTextChangeCallback = {
                textInput.isErrorEnabled = false
                textInput.error = null
            }
        }
    }

    /**
     * Null clears the red tint and empties and hides tvError; any other message tints the field
     * and shows the message in tvError.
     */
    fun setError(errorMsg: CharSequence?) {
        if (errorMsg == null) {
            findViewById<EditText>(R.id.edtInput).background.colorFilter = null

            hide(findViewById<TextView>(R.id.tvError))
            findViewById<TextView>(R.id.tvError).text = ""

            return
        } else {
            findViewById<EditText>(R.id.edtInput).background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_ATOP)

            show(findViewById<TextView>(R.id.tvError))
            findViewById<TextView>(R.id.tvError).text = errorMsg
        }
    }
}
