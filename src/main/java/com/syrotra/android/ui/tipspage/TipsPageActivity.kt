/*
 * Shows a tips screen with three tappable rows: back closes it, and the other two open the photo
 * or profile editing screens with a right-to-left slide. onCreate sets the content view before
 * listener() wires the clicks, because the synthetic view references resolve against the inflated
 * layout.
 */
package com.syrotra.android.ui.tipspage

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syrotra.android.R
import com.syrotra.android.ui.user.editprofilepage.EditProfilePageActivity
import com.syrotra.android.ui.user.myphotopage.MyPhotoPageActivity
import com.syrotra.android.utils.extension.startActivityWithSetting
import kotlinx.android.synthetic.main.activity_tips_page.*

class TipsPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_page)
        listener()
    }

    private fun listener() {
        // Back only finishes, returning to whichever screen launched this one.
        tipsPage_linear_back.setOnClickListener { finish() }
        tipsPage_linear_photo.setOnClickListener {
            startActivityWithSetting(MyPhotoPageActivity::class.java) {
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
        tipsPage_linear_profile.setOnClickListener {
            startActivityWithSetting(EditProfilePageActivity::class.java) {
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
    }
}
