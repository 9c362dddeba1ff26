/*
 * Shows a label and a content text inside a container, styled from attributes of the
 * TextViewLayout styleable. Construction sets the child layout first, then copies the attributes
 * onto the tvLabel, tvContent and llContent children, then removes this view's own background and
 * padding. The text and label properties keep no state of their own; they read and write the two
 * TextViews directly.
 */
package com.syrotra.android.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.syrotra.android.R
import com.syrotra.android.utils.extension.setContentView

class SettingProfileLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var text: String
        get() = findViewById<TextView>(R.id.tvContent).text.toString()
        set(value) = findViewById<TextView>(R.id.tvContent).setText(value)

    var label: String
        get() = findViewById<TextView>(R.id.tvLabel).text.toString()
        set(value) = findViewById<TextView>(R.id.tvLabel).setText(value)

    init {
        // Must run before loadAndroidAttrs, which finds every child by id.
        setContentView(this, R.layout.layout_setting_profile_view)
        loadAndroidAttrs(attrs, defStyleAttr)
    }

    @SuppressLint(value = ["ObsoleteSdkInt", "ResourceType"])
    private fun loadAndroidAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewLayout, defStyleAttr, 0)

        // A background set in XML goes to llContent; without one, button_main_light_alpha is used.
        findViewById<LinearLayout>(R.id.llContent).background =
            ta.getDrawable(R.styleable.TextViewLayout_android_background)
                ?: context.getDrawable(R.drawable.button_main_light_alpha)    //background
        findViewById<TextView>(R.id.tvContent).text =
            ta.getString(R.styleable.TextViewLayout_android_text)    //text
        findViewById<TextView>(R.id.tvLabel).text = ta.getString(R.styleable.TextViewLayout_labelText)    //label

        // getResourceId yields the font resource id, montserrat_regular when fontFamily is absent;
        // ResourcesCompat.getFont loads it without an API 26 check.
        findViewById<TextView>(R.id.tvContent).typeface = ResourcesCompat.getFont(
            context,
            ta.getResourceId(R.styleable.TextViewLayout_android_fontFamily, R.font.montserrat_regular)
        )    //fontFamily

        findViewById<TextView>(R.id.tvLabel).typeface = ResourcesCompat.getFont(
            context,
            ta.getResourceId(R.styleable.TextViewLayout_labelFont, R.font.montserrat_semi_bold)
        )    //label fontFamily

        // One gravity attribute drives both texts.
        findViewById<TextView>(R.id.tvContent).gravity = ta.getInteger(R.styleable.TextViewLayout_android_gravity, Gravity.START)    //gravity
        findViewById<TextView>(R.id.tvLabel).gravity = ta.getInteger(R.styleable.TextViewLayout_android_gravity, Gravity.START)    //gravity

        // The label takes android:textColor, falling back to colorMainDark resolved against the
        // current theme.
        findViewById<TextView>(R.id.tvLabel).setTextColor(
            ta.getColor(
                R.styleable.TextViewLayout_android_textColor,
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorMainDark,
                    context.theme
                )
            )
        )    //textColor

        // The content takes labelColor; the default alpha of 127 out of 255 makes black about half
        // transparent.
        findViewById<TextView>(R.id.tvContent).setTextColor(
            ta.getColor(
                R.styleable.TextViewLayout_labelColor,
                Color.argb(127, 0, 0, 0)
            )
        )    //textColor


        // The superclass constructor also applies android:background and padding to this outer
        // view; clearing them leaves the background on llContent only.
        setBackgroundResource(0) //background
        setPadding(0, 0, 0, 0)
        // Return the TypedArray once all reads are done; it must not be read afterwards.
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun getContentTextView(): TextView {
        return findViewById(R.id.tvContent)
    }
}
