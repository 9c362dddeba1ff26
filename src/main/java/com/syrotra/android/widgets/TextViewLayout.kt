package com.syrotra.android.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.syrotra.android.R
import com.syrotra.android.utils.extension.setContentView

/**
 * Label and content text pair read from the TextViewLayout styleable. Both texts can be changed
 * later through text and label.
 */
class TextViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var text: String
        get() = findViewById<TextView>(R.id.tvContent).text.toString()
        set(value) = findViewById<TextView>(R.id.tvContent).setText(value)

    var label: String
        get() = findViewById<TextView>(R.id.tvLabel).text.toString()
        set(value) = findViewById<TextView>(R.id.tvLabel).setText(value)

    init {
        setContentView(this, R.layout.layout_text_view)
        loadAndroidAttrs(attrs, defStyleAttr)
    }

    @SuppressLint(value = ["ObsoleteSdkInt", "ResourceType"])
    private fun loadAndroidAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewLayout, defStyleAttr, 0)

        // A colour value or a drawable reference; the default is a colour resource, which
        // getDrawable gives as a plain colour drawable.
        findViewById<LinearLayout>(R.id.llContent).background =
            ta.getDrawable(R.styleable.TextViewLayout_android_background)
                ?: context.getDrawable(R.color.White)    //background
        findViewById<TextView>(R.id.tvContent).text =
            ta.getString(R.styleable.TextViewLayout_android_text)    //text
        findViewById<TextView>(R.id.tvLabel).text = ta.getString(R.styleable.TextViewLayout_labelText)    //label

        // getFont needs API 26; below that, or without fontFamily, both texts keep the layout's
        // fonts. Both read the same fontFamily attribute, so label and content cannot differ from XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<TextView>(R.id.tvContent).typeface =
                ta.getFont(R.styleable.TextViewLayout_android_fontFamily) ?: findViewById<TextView>(R.id.tvContent).typeface
            findViewById<TextView>(R.id.tvLabel).typeface =
                ta.getFont(R.styleable.TextViewLayout_android_fontFamily) ?: findViewById<TextView>(R.id.tvLabel).typeface
        }    //fontFamily

        findViewById<TextView>(R.id.tvContent).gravity = ta.getInteger(R.styleable.TextViewLayout_android_gravity, Gravity.START)    //gravity
        findViewById<TextView>(R.id.tvLabel).gravity = ta.getInteger(R.styleable.TextViewLayout_android_gravity, Gravity.START)    //gravity
        findViewById<TextView>(R.id.tvContent).setTextColor(
            ta.getColor(
                R.styleable.TextViewLayout_android_textColor,
                Color.BLACK
            )
        )    //textColor
        // The label colour comes from labelColor, independent of android:textColor; both default
        // to black.
        findViewById<TextView>(R.id.tvLabel).setTextColor(
            ta.getColor(
                R.styleable.TextViewLayout_labelColor,
                Color.BLACK
            )
        )    //label textColor

        // The LinearLayout constructor also read background and padding from these attrs; clearing
        // them leaves the background only on llContent.
        setBackgroundResource(0) //background
        setPadding(0, 0, 0, 0)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun getContentTextView(): TextView {
        return findViewById(R.id.tvContent)
    }
}
