/*
 * Shows a full-screen dialog where the user either takes a photo or picks one from the gallery,
 * crops it to a square and, if it holds a face, passes the cropped image's Uri to the listener. A
 * button tap first goes through the permission steps (access, check, then a system request or a
 * settings suggestion). The photo or gallery screen is then started on the host activity. Its
 * result comes back through a callback registered on the host's resultLife under the same request
 * code and flows performCrop, handleCrop, face detection, listener, dismiss.
 */
package com.syrotra.android.ui.popup

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.syrotra.android.R
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.FaceDetectionUtils
import com.soundcloud.android.crop.Crop

import java.io.File
import java.util.Date

/**
 * Request codes for the host activity's results; REQUEST_PERMISSION_CHECKER serves both as the
 * permission request code and as the code for returning from the settings screen.
 */
private const val IMAGE_REQUEST = 1
private const val CAMERA_REQUEST = 2
private const val REQUEST_PERMISSION_CHECKER = 3

/**
 * userId is used only to name the crop output file, and listener is called once with the cropped
 * Uri after a face is found.
 */
class PickImageDialog(
    host: BaseActivity<*>?,
    val userId: Int,
    private var listener: (Uri) -> Unit = {}
) : DialogFragment() {

    // The framework re-creates a shown dialog with no arguments after its activity is re-created;
    // that copy has no host or listener to answer, so it closes in onCreate.
    constructor() : this(null, 0)

    // The host activity starts every external screen, checks every permission and receives every
    // result; it stays unset only when the no-argument constructor was used.
    private lateinit var context: BaseActivity<*>

    // A cancelled pick or a result without a Uri ends silently; otherwise the chosen image goes to
    // performCrop.
    internal fun openGallery() {
        val selectPictureIntent = Intent()
        selectPictureIntent.type = "image/*"
        selectPictureIntent.action = Intent.ACTION_GET_CONTENT
        // Tell the activity to receive the onActivityResult.
        context.resultLife.onActivityResult(IMAGE_REQUEST) { resultCode, data ->
            if (resultCode != RESULT_OK) {
                return@onActivityResult
            }

            data?.data?.let {
                performCrop(it)
            }
        }
        context.startActivityForResult(Intent.createChooser(selectPictureIntent, "Select Picture"), IMAGE_REQUEST)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // The transparent window background lets the inflated layout's own background fill the
        // full-screen style.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    init {
        // With isCancelable false, the back key does not close the dialog; only tvClose or a
        // face-checked result does.
        isCancelable = false
        if (host != null) context = host
    }


    override fun show(manager: FragmentManager, tag: String?) {
        // Keep the keyboard hidden while the dialog is shown
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        
        val ft: FragmentTransaction = manager.beginTransaction()
        // The fragment is added under its class's canonical name as tag, and state loss is allowed
        // so showing after the host saved its state does not throw.
        ft.add(this, this.javaClass.canonicalName)
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, for the full-screen
        // style to apply.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
        if (!::context.isInitialized) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pick_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    private fun initUi() {
        // view is non-null here because initUi is only called from onViewCreated.
        view!!.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<AppCompatButton>(R.id.btnSnapPicture).setOnClickListener {
            accessCamera {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                // An empty MediaStore entry gives the camera app a Uri to write into through
                // EXTRA_OUTPUT, so the result handler reads the photo from imageUri and ignores
                // the returned intent.
                val imageUri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
                context.resultLife.onActivityResult(CAMERA_REQUEST) { resultCode, _ ->
                    if (resultCode != RESULT_OK) {
                        return@onActivityResult
                    }

                    try {
                        // If the MediaStore insert returned null, the !! throws and the exception
                        // is only printed, so nothing further happens.
                        performCrop(imageUri!!)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                // start the image capture Intent
                context.startActivityForResult(cameraIntent, CAMERA_REQUEST)
            }
        }
        view!!.findViewById<AppCompatButton>(R.id.btnChooseGallery).setOnClickListener {
            accessStorage {
                openGallery()
            }
        }
    }

    internal fun performCrop(picUri: Uri) {
        // The file name is userId followed by the current time in milliseconds with no extension;
        // userId 42 at time 5000 gives "425000" in the cache directory.
        val dest = Uri.fromFile(
            File(context.cacheDir, userId.toString() + Date().time)
        )
        context.resultLife.onActivityResult(Crop.REQUEST_CROP) { resultCode, data ->
            if (resultCode != RESULT_OK && resultCode != Crop.RESULT_ERROR) {
                return@onActivityResult
            }

            try {
                handleCrop(resultCode, data!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // The crop screen is started on the host, so its result reaches the Crop.REQUEST_CROP
        // callback registered above.
        Crop.of(picUri, dest).asSquare().start(context)
    }


    // The loading dialog lives in this fragment's child fragment manager, so it is shown inside
    // this dialog.
    private fun showLoading(status: Boolean) {
        childFragmentManager?.run {
            AlertDialogUtils().showLoadingDialog(
                manager = this,
                isShow = status
            )
        }
    }

    private fun handleCrop(resultCode: Int, result: Intent) {
        if (resultCode == RESULT_OK) {
            val resultUri = Crop.getOutput(result)
            // A success result without an output Uri does nothing and shows no loading dialog.
            if (resultUri != null) {
                showLoading(true)
                // Face detection answers through a callback; the loading dialog is hidden in both
                // branches before the outcome is shown.
                FaceDetectionUtils.isFaceIncluded(
                    context,
                    resultUri
                ) { isDetected ->
                    if (isDetected) {
                        showLoading(false)
                        listener(resultUri)
                        dismiss()
                    } else {
                        showLoading(false)
                        // Without a face the pick dialog stays open, so the user can try another
                        // image.
                        AlertDialogUtils().showAlert(
                            context,
                            getString(R.string.string_please_choose_an_image_include_human_face),
                            getString(R.string.invalid_image_title)
                        )
                    }
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            showLoading(false)
            // A crop error is shown as a toast with the error's message, and the dialog stays
            // open.
            Toast.makeText(requireContext(), Crop.getError(result).message, Toast.LENGTH_SHORT)
                .show()
        }
    }


    fun accessStorage(function: () -> Unit) = access(
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), function
    )

    // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE, since the photo is written to
    // shared storage.
    fun accessCamera(function: () -> Unit) = access(
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), function
    )

    // The result is true only when every listed permission is granted.
    private fun isAllowed(vararg permissions: String) = permissions.map {
        ContextCompat.checkSelfPermission(context, it)
    }.all {
        it == PackageManager.PERMISSION_GRANTED
    }

    private fun request(permissions: Array<String>, onPermission: (Boolean) -> Unit) {
        // The system dialog is requested first and the result callback is registered after it. The
        // callback ignores other request codes and reports true only when the result is non-empty
        // and every entry is granted.
        ActivityCompat.requestPermissions(context, permissions, REQUEST_PERMISSION_CHECKER)

        context.resultLife.onPermissionsResult { requestCode, _, grantResults ->
            if (REQUEST_PERMISSION_CHECKER != requestCode)
                return@onPermissionsResult
            if (grantResults.isEmpty()) {
                onPermission(false)
                return@onPermissionsResult
            }
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onPermission(false)
                    return@onPermissionsResult
                }
            }
            onPermission(true)
        }
    }

    // A refusal is dropped, so the tapped button simply does nothing.
    private fun access(permissions: Array<String>, onAccess: () -> Unit) {
        check(permissions) {
            if (it) onAccess()
        }
    }

    // There are three paths: all permissions already granted calls back at once; a rationale for
    // the first permission only leads to the settings suggestion; otherwise the system request is
    // made. Example: with CAMERA granted and WRITE_EXTERNAL_STORAGE denied, only CAMERA's
    // rationale is consulted.
    private fun check(permissions: Array<String>, onPermission: (Boolean) -> Unit) {
        if (permissions.isEmpty()) {
            throw RuntimeException("No permission to check")
        }
        if (isAllowed(*permissions)) {
            onPermission(true)
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                context, permissions[0])) {
            showSuggestOpenSetting(permissions, onPermission)
        } else {
            request(permissions, onPermission)
        }
    }

    // This dialog is reused while it is on screen, so repeated denials do not stack dialogs.
    private var mOpenSettingDialog: AlertDialog? = null

    private fun showSuggestOpenSetting(permissions: Array<String>, onPermission: (Boolean) -> Unit) {
        // The dialog is built again for each call that does not find it on screen, so its buttons
        // answer this call's permissions and callback.
        if (mOpenSettingDialog?.isShowing != true) {
            mOpenSettingDialog = AlertDialog.Builder(context)
                .setTitle(getString(R.string.permission_denied_title))
                .setMessage(getString(R.string.permission_denied_msg))
                .setPositiveButton("Ok") { _, _ ->
                    openSetting(permissions, onPermission)
                }
                .setNegativeButton("Cancel") { _, _ ->
                    onPermission(false)
                }
                .create()
        }
        // The show listener is set on every call and recolours the positive button each time the
        // dialog appears.
        mOpenSettingDialog?.setOnShowListener {
            mOpenSettingDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                ?.setTextColor(Color.parseColor("#4987f7"))
        }
        mOpenSettingDialog!!.show()
    }

    private fun openSetting(permissions: Array<String>, onPermission: (Boolean) -> Unit) {
        // This opens the app's own details page in system settings, where the user can grant the
        // permissions by hand.
        context.startActivityForResult(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${context.packageName}")
            ),
            REQUEST_PERMISSION_CHECKER
        )
        // Whatever result code comes back from settings, the permissions are checked again and the
        // outcome is passed to the callback.
        context.resultLife.onActivityResult(REQUEST_PERMISSION_CHECKER) { _, _ ->
            onPermission(isAllowed(*permissions))
        }
    }
}
