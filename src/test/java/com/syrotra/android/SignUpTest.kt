/*
 * Robolectric tests for the profile pages that follow sign-in: the name page's fields and photo
 * slots, the location page, interests and quick answers. Each test starts from newSignedInUser and
 * checks what the backend user holds afterwards. @Config installs PlacesGeocoder in place of
 * Geocoder.getFromLocation, and native graphics mode lets the tests draw and compress real bitmaps
 * for the crop and face checks. Photo tests go from the gallery intent through the crop activity's
 * result to upload. Private helpers open the picker, make the test pictures and reach the location
 * page with a simulated GPS fix.
 */
package com.syrotra.android

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.locationpage.LocationPageActivity
import com.syrotra.android.ui.name.NamePageActivity
import com.syrotra.android.ui.popup.PickImageDialog
import com.syrotra.android.ui.quickanswer.QuickAnswerActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.interests.InterestActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.LoadingDialogFragment
import com.syrotra.android.widgets.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

/** Android's geocoder answers from a small list of places: those nearest the asked point first. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    /**
     * Ranks places by straight-line distance in degrees. For 10.77, 106.70 this gives Ho Chi Minh
     * City at 0.01, Hanoi at about 10.3, then Tokyo; with maxResults 1 only Ho Chi Minh City is
     * returned.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.sortedBy { Math.hypot(it.latitude - latitude, it.longitude - longitude) }.take(maxResults)

    /**
     * Kept in the companion so every shadow instance answers from one shared list.
     */
    companion object {
        val places = listOf(
            Address(Locale.US).apply { countryName = "Vietnam"; adminArea = "Ho Chi Minh City"; latitude = 10.78; longitude = 106.70 },
            Address(Locale.US).apply { countryName = "Vietnam"; adminArea = "Hanoi"; latitude = 21.03; longitude = 105.85 },
            Address(Locale.US).apply { countryName = "Japan"; adminArea = "Tokyo"; latitude = 35.68; longitude = 139.69 })
    }
}

/**
 * Native mode makes Bitmap and Canvas hold real pixels, which the crop and face tests need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PlacesGeocoder::class])
class SignUpTest : AppTest() {

    /**
     * Uses the app's own TextInputLayout widget, not the Material one.
     */
    private fun Activity.field(id: Int): TextInputLayout = findViewById(id)

    /**
     * The app's field shows its error in its own tvError child view.
     */
    private fun Activity.errorOf(id: Int) = field(id).findViewById<TextView>(R.id.tvError).text.toString()

    /** Picks [value] from the list the date field pops up. */
    private fun Activity.pick(id: Int, value: String) {
        // Tapping the field's edit text pops up the value list.
        field(id).getEditText().performClick()
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        val list = shadowOf(app as android.app.Application).latestPopupWindow.contentView.let { it as? ListView ?: (it as android.view.ViewGroup).getChildAt(0) as ListView }
        // Matches adapter items by equals against the string; throws if the value is not offered.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == value }
        // Passing a null view still runs the list's item-click listener for this position.
        list.performItemClick(null, position, position.toLong())
    }

    /**
     * The loading indicator counts as shown only while a LoadingDialogFragment is added to the
     * fragment manager.
     */
    private fun loadingShown(a: AppCompatActivity) = a.supportFragmentManager.fragments.any { it is LoadingDialogFragment && it.isAdded }

    @Test
    fun j7_completeProfileOnNamePage() {
        val u = newSignedInUser()
        // Borrows the first photo path of another new user so this user already has one photo.
        // uAvatar then holds it as a JSON array with the full URL.
        u.photos.add(backend.addUser("Photo", 0).photos[0])
        SplashActivity.User.uAvatar = "[\"${backend.baseUrl}${u.photos[0]}\"]"
        val name = launch(NamePageActivity::class.java)
        name.pick(R.id.et_day_of_birth, "10")
        // February 10 with no year chosen, which the page must not accept.
        name.pick(R.id.et_month_of_birth, "2")
        name.v<View>(R.id.btn_lady).performClick()
        name.v<View>(R.id.cb_agree_term).performClick()
        // An empty name, February with no year and a bad email: the page stays and nothing is sent.
        name.field(R.id.et_email).getEditText().setText("lan@mail")
        name.v<View>(R.id.btn_next).performClick()
        assertEquals(app.getString(R.string.string_error_missing_name), name.errorOf(R.id.et_first_name))
        assertEquals(app.getString(R.string.string_error_invalid_email), name.errorOf(R.id.et_email))
        // Gives any request time to reach the backend before checking that none did.
        settle(500)
        assertFalse(name.isFinishing)
        assertTrue(u.profile.isEmpty())

        // Day 7, month 3, year 1995 are sent as "7-3-1995", day first and without zero padding.
        name.pick(R.id.et_day_of_birth, "7")
        name.pick(R.id.et_month_of_birth, "3")
        name.pick(R.id.et_year_of_birth, "1995")
        name.field(R.id.et_first_name).getEditText().setText("Lan")
        name.field(R.id.et_email).getEditText().setText("lan@mail.example ") // a keyboard's trailing space
        name.field(R.id.et_height).getEditText().setText("160")
        val religion = name.v<Spinner>(R.id.s_religion)
        // Selects the row by its localised label; the backend still receives the plain value
        // "Christian".
        religion.setSelection((0 until religion.count).first { religion.getItemAtPosition(it) == app.getString(R.string.string_religion_Christian) })
        name.v<View>(R.id.btn_next).performClick()
        next(name, LocationPageActivity::class.java)
        // Tapping the lady button leads to gender 0 on the backend.
        assertEquals(0, u.gender)
        // The email arrives trimmed, without the trailing space.
        assertEquals(mapOf("name" to "Lan", "email" to "lan@mail.example", "birthday" to "7-3-1995", "height" to "160",
            "religion" to "Christian"),
            u.profile.filterKeys { it in setOf("name", "email", "birthday", "height", "religion") })
    }

    @Test
    fun j8_photoPickedCroppedCheckedUploadedAndDeleted() {
        val u = newSignedInUser()
        // Granting storage access up front makes the gallery button open the gallery without
        // asking for permission.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val name = launch(NamePageActivity::class.java)
        val photos = name.v<RecyclerView>(R.id.rv_photos)
        // The crop screen (the library's activity) crops the gallery's picture to a square.
        val cropRequest = pickFromGallery(name, face = true)
        // Builds the crop library's activity from the exact intent the name page sent, so it reads
        // the picked picture and output location.
        val crop = Robolectric.buildActivity(com.soundcloud.android.crop.CropImageActivity::class.java, cropRequest.intent).setup().get()
        // Gives the crop screen time to load the picture before Done is pressed.
        settle(500)
        crop.findViewById<View>(R.id.btn_done).performClick()
        waitFor("crop saved") { crop.isFinishing }
        // Passes the crop result back to the name page, as the system would on return.
        shadowOf(name).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // Upload is asynchronous; the first photo slot is filled only when it completes.
        waitFor("upload") { u.photos.getOrNull(0)?.isNotEmpty() == true }
        waitFor("slot shows the photo") { SplashActivity.User.avatar.isNotEmpty() }
        assertFalse(loadingShown(name))

        photos.item(0).findViewById<View>(R.id.iv_delete).performClick()
        // Confirms the delete dialog with its positive button.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_positive) != null }.click(R.id.btn_positive)
        // A deleted photo leaves an empty string in its slot instead of being removed, and the
        // avatar is cleared too.
        waitFor("delete") { u.photos[0].isEmpty() && SplashActivity.User.avatar.isEmpty() }
    }

    @Test
    fun photoWithoutAFaceIsRefused() {
        val u = newSignedInUser()
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val name = launch(NamePageActivity::class.java)
        val cropRequest = pickFromGallery(name, face = false)
        // The crop request names where the cropped picture must be written.
        val out = cropRequest.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // Writes the faceless picture to that place directly, skipping the crop screen.
        File(out.path!!).outputStream().use { bitmap(false).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returns a successful crop result that points at the same file.
        shadowOf(name).receiveResult(cropRequest.intent, Activity.RESULT_OK, Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, out))
        waitFor("face alert") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tv_info_alert_message) != null } }
        assertEquals(app.getString(R.string.string_please_choose_an_image_include_human_face), ShadowDialog.getShownDialogs()
            .last { it.findViewById<View>(R.id.tv_info_alert_message) != null }.findViewById<TextView>(R.id.tv_info_alert_message).text.toString())
        // Waits so that any upload would have reached the backend before checking there was none.
        settle(500)
        assertTrue(u.photos.isEmpty())
    }

    @Test
    fun pickerRationaleAnswersTheLastButtonTapped() {
        newSignedInUser()
        // With rationale on for both permissions, each picker button first shows an explanation
        // dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        val name = launch(NamePageActivity::class.java)
        val picker = openPicker(name).requireView()
        picker.findViewById<View>(R.id.btnSnapPicture).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(100)
        // Storage is then allowed in the settings that the gallery button's notice opens: the gallery opens.
        picker.findViewById<View>(R.id.btnChooseGallery).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        val settings = shadowOf(name).nextStartedActivityForResult
        // Storage is granted while the settings screen is open, before the result comes back.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Settings returns RESULT_CANCELED, so only the rechecked permission can let the gallery
        // open.
        shadowOf(name).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // An ACTION_CHOOSER intent shows the gallery picker was started.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(name).nextStartedActivityForResult?.intent?.action)
    }

    @Test
    fun pickerClosesWhenThePageIsRecreated() {
        newSignedInUser()
        val page = Robolectric.buildActivity(NamePageActivity::class.java).setup()
        openPicker(page.get())
        // The controller destroys and rebuilds the activity as on a configuration change.
        page.recreate()
        settle(300)
        // No PickImageDialog may survive into the rebuilt activity's fragment manager.
        assertTrue(page.get().supportFragmentManager.fragments.none { it is PickImageDialog })
    }

    private fun openPicker(name: NamePageActivity): PickImageDialog {
        name.v<RecyclerView>(R.id.rv_photos).item(0).findViewById<View>(R.id.ll_add_photo).performClick()
        // Gives the dialog fragment's commit time to run before it is looked up.
        settle(300)
        return name.supportFragmentManager.fragments.first { it is PickImageDialog } as PickImageDialog
    }

    private fun bitmap(face: Boolean): Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also {
        // A 200 by 200 picture in a light uniform colour; with face set, a darker circle of radius
        // 60 is drawn at its centre.
        it.eraseColor(Color.rgb(230, 200, 170))
        if (face) Canvas(it).drawCircle(100f, 100f, 60f, Paint().apply { color = Color.rgb(90, 60, 40) })
    }

    private fun picture(face: Boolean): Uri {
        // One file per face value in the cache directory, overwritten on each call.
        val f = File(app.cacheDir, "picked-$face.png")
        f.outputStream().use { bitmap(face).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Opens the first photo slot's picker, takes a gallery picture and returns the crop request that follows. */
    private fun pickFromGallery(name: NamePageActivity, face: Boolean): ShadowActivity.IntentForResult {
        name.v<RecyclerView>(R.id.rv_photos).item(0).findViewById<View>(R.id.ll_add_photo).performClick()
        settle(300)
        val dialog = name.supportFragmentManager.fragments.first { it is com.syrotra.android.ui.popup.PickImageDialog }
        dialog.requireView().findViewById<View>(R.id.btnChooseGallery).performClick()
        // Takes the gallery request and answers it with the test picture.
        val gallery = shadowOf(name).nextStartedActivityForResult
        shadowOf(name).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture(face)))
        // The name page answers the gallery result by starting the crop request.
        return shadowOf(name).nextStartedActivityForResult
    }

    private fun atLocation(): LocationPageActivity {
        // Grants both location permissions and enables GPS so the page can get a fix without
        // asking.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix at 10.77, 106.70 lies nearest Ho Chi Minh City among PlacesGeocoder's places.
        // Its time is now and its accuracy 5 m.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 10.77; longitude = 106.70; time = System.currentTimeMillis(); accuracy = 5f }
        shadowOf(lm).simulateLocation(here)
        return launch(LocationPageActivity::class.java)
    }

    @Test
    fun j9_locationPageSavesCountryAndCity() {
        val u = newSignedInUser()
        val location = atLocation()
        location.v<View>(R.id.enableLocation).performClick()
        next(location, InterestActivity::class.java)
        // Country and city come from the nearest geocoder place.
        assertEquals("Vietnam", u.profile["country"])
        assertEquals("Ho Chi Minh City", u.profile["city"])
    }

    @Test
    fun locationUpdateFailureClosesLoading() {
        newSignedInUser()
        // The backend rejects this token, so the location update fails.
        SplashActivity.User.token = "expired"
        val location = atLocation()
        location.v<View>(R.id.enableLocation).performClick()
        // The failure is shown as a toast starting with "Update failed".
        waitFor("failure toast") { ShadowToast.getTextOfLatestToast()?.startsWith("Update failed") == true }
        settle(500)
        // Checked after a pause so a late loading dialog would be caught.
        assertFalse(loadingShown(location))
    }

    @Test
    fun loadingShowsAgainAfterThePageWasLeftWhileLocating() {
        val u = newSignedInUser()
        // Only prepares permissions, GPS and the fix; the test drives its own page below.
        atLocation()
        val page = Robolectric.buildActivity(LocationPageActivity::class.java).setup()
        var shown = 0
        // Counts each LoadingDialogFragment attached to this page's fragment manager; false means
        // child fragment managers are not watched.
        page.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, context: android.content.Context) {
                if (f is LoadingDialogFragment) shown++
            }
        }, false)
        // The place is found once the user has left the page, when no loading can show.
        page.get().v<View>(R.id.enableLocation).performClick()
        // Stopped right after the tap, so the place is found while the page is in the background.
        page.pause().stop()
        waitFor("location sent") { u.profile["city"] != null }
        // After returning, a second tap must show loading exactly once, since none could show
        // while the page was stopped.
        page.start().resume()
        page.get().v<View>(R.id.enableLocation).performClick()
        waitFor("loading shown") { shown == 1 }
    }

    @Test
    fun j10_atLeastFiveInterests() {
        val u = newSignedInUser()
        val interests = launch(InterestActivity::class.java)
        val list = interests.v<RecyclerView>(R.id.rvData)
        // Waits for the backend's 10 interests to load.
        waitFor("interest list") { list.adapter!!.itemCount == 10 }
        (0 until 4).forEach { list.item(it).findViewById<View>(R.id.layoutRoot).performClick() }
        // Four chosen interests are too few, so Done shows the error and goes nowhere.
        interests.v<View>(R.id.btnDone).performClick()
        assertEquals(View.VISIBLE, interests.v<View>(R.id.tv_choose_interest_error).visibility)
        // Item 6 is the fifth choice, which meets the minimum.
        list.item(6).findViewById<View>(R.id.layoutRoot).performClick()
        interests.v<View>(R.id.btnDone).performClick()
        next(interests, QuickAnswerActivity::class.java)
        // Stored as a JSON array of the chosen items' keys in list order: items 0 to 3, then item
        // 6.
        assertEquals("[\"travel\",\"music\",\"movies\",\"reading\",\"photography\"]", u.interests)
    }

    @Test
    fun j11_quickAnswersThenHome() {
        val u = newSignedInUser()
        val quick = launch(QuickAnswerActivity::class.java)
        val list = quick.v<RecyclerView>(R.id.rvData)
        waitFor("questions") { list.adapter!!.itemCount == 5 }
        val next = quick.v<View>(R.id.btn_next)
        // Next stays invisible until at least one answer is confirmed.
        assertEquals(View.INVISIBLE, next.visibility)
        list.item(0).findViewById<TextView>(R.id.edtAnswer).text = "Hiking"
        // The row's Done button confirms the typed answer.
        list.item(0).findViewById<View>(R.id.btnDone).performClick()
        next.performClick()
        started(quick, HomeActivity::class.java)
        // Answers are stored as a JSON array of objects that map the question key "1" to its
        // answer.
        assertEquals("[{\"1\":\"Hiking\"}]", u.questions)
    }
}
