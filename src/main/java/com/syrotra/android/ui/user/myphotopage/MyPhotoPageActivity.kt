/*
 * Lets the user manage a profile photo set kept as a JSON array of path or URL strings, where slot
 * 0 is the avatar and later slots are gallery photos. The array is parsed into mListFull, and the
 * non-empty gallery slots are copied into mList, which backs the two-column grid. Picking an image
 * runs through the crop screen and a face check, then goes to the presenter for upload. Deleting
 * goes to the presenter too, and the isUpload and isDelete callbacks write mListFull back to
 * SplashActivity.User.uAvatar. Before any upload or delete starts, curentId and mPosition must be
 * set, because those callbacks read them.
 */
package com.syrotra.android.ui.user.myphotopage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrotra.android.R
import com.syrotra.android.model.PhotoInfo
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.myphotopage.interactor.MyPhotoPageInteractor
import com.syrotra.android.ui.user.myphotopage.presenter.IMyPhotoPagePresenter
import com.syrotra.android.ui.user.myphotopage.presenter.MyPhotoPagePresenter
import com.syrotra.android.ui.user.myphotopage.view.IMyPhotoPageView
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.FaceDetectionUtils
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.onItemClickOptionListenner
import com.google.gson.Gson
import com.soundcloud.android.crop.Crop
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_my_photo_page.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Date
import org.json.JSONArray

class MyPhotoPageActivity : BaseActivity<IMyPhotoPagePresenter>(), IMyPhotoPageView, onItemClickOptionListenner {
    /**
     * Each call builds a new presenter and interactor.
     */
    override fun getPresenter(): IMyPhotoPagePresenter
        = MyPhotoPagePresenter(this, MyPhotoPageInteractor(this, this))


    /**
     * Holds the last compressed image that was handed to the presenter for upload.
     */
    private var mFile: File? = null
    /**
     * Slot index in mListFull that the next pick, upload or delete targets, where 0 means the
     * avatar.
     */
    private var curentId = 0
    /**
     * Becomes true once saved photo data exists or an upload has succeeded, and only then does the
     * done button close the screen.
     */
    private var canMoveNextScreen = false
    /**
     * Grid items whose id is their slot index in mListFull; it may end with one placeholder whose
     * url is empty, which the adapter shows as an add tile.
     */
    private var mList = arrayListOf<PhotoInfo>()
    private var mPosition = 0
    /**
     * Every slot as a string, with an empty string marking a free slot; it is serialised back to
     * the user's JSON as a whole.
     */
    private var mListFull = arrayListOf<String>()
    var adapter : MyPhotosAdapter = MyPhotosAdapter(this,mList)
    /**
     * Caps the grid at 8 photo items, counting the placeholder.
     */
    private val maxListSize = 8

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_photo_page)
        tv_title.text = getString(R.string.string_title_my_photos)
        linear_back.visibility = View.VISIBLE
        linear_done.visibility = View.VISIBLE
        initListPhoto()

        // Resetting curentId to 0 makes the picked image replace the avatar slot.
        fab_upload_photo.setOnClickListener {
            if (checkPermissions()) {
                curentId = 0
                mPosition = 0
                Crop.pickImage(this)
            }
        }

        // When the avatar slot is filled, its string is returned to the caller under the "Uri"
        // extra; otherwise the screen closes with no result set.
        linear_done.setOnClickListener {
            if (canMoveNextScreen) {
                if (!mListFull[0].equals("")) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("Uri", mListFull[0])
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else {
                    finish()
                }

            } else {
                Toast.makeText(applicationContext, getText(R.string.string_ask_upload_photo), Toast.LENGTH_LONG).show()
            }
        }
        linear_back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Builds both lists from the stored JSON, adds the add-tile placeholder when there is room,
     * loads the avatar and attaches the adapter.
     */
    private fun initListPhoto() {
        if (!SplashActivity.User.uAvatar.isNullOrEmpty()) {
            val mListTmp = JSONArray(SplashActivity.User.uAvatar)
            for (i in 0 until mListTmp.length()) {
                mListFull.add(mListTmp.get(i).toString())
                // Slot 0 stays out of the grid because it is shown in iv_avatar instead.
                if (i != 0 && mListTmp.get(i).toString().isNotEmpty()) {
                    mList.add(PhotoInfo(i, mListTmp.get(i).toString()))
                }
            }
            // Padding starts at size - 1, so 3 stored slots gain 7 empty ones (2..8) and end with
            // 10; a list of 8 or more is left as is.
            if (mListFull.size < maxListSize) {
                for (i in (mListFull.size - 1)..maxListSize){
                    mListFull.add("")
                }
            }
            showIfAddPhoto()
            adapter.notifyDataSetChanged()
            canMoveNextScreen = true
        }else {
            showIfAddPhoto()
        }
        loadAvatar()
        rv_photos.layoutManager = GridLayoutManager(this,2)
        rv_photos.setHasFixedSize(true)
        rv_photos.adapter = adapter
        adapter.setListener(this)
    }

    /**
     * Falls back to a white circle border drawable when slot 0 is empty.
     */
    private fun loadAvatar(){
        if (!mListFull.isNullOrEmpty() && mListFull[0].isNotEmpty()) {
            Glide.with(this)
                .load(mListFull[0])
                .apply(RequestOptions.circleCropTransform())
                .into(iv_avatar)
        } else {
            Glide.with(this)
                .load(R.drawable.background_circle_border_white)
                .into(iv_avatar)
        }
    }

    /**
     * Type 0 picks a new image for the tapped slot, and any other type asks to delete it; both
     * keep the tapped position and slot id for the later callbacks.
     */
    override fun onClick(position: Int, type: Int) {
        mPosition = position
        curentId = mList[position].id
        if (type == 0) {
            if (checkPermissions() && mList.size <= maxListSize) {
                Crop.pickImage(this)
            }
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("Delete")
            builder.setMessage("Do you really want delete?")

            // Confirming "Yes" sends the slot id to the presenter and shows a loading dialog,
            // which isDelete or showError then hides.
            builder.setNegativeButton("Yes") { dialog, which ->
                mPresenter?.doDelete(curentId)
                // show loading
                supportFragmentManager?. let {
                    val dialog = AlertDialogUtils()
                    dialog.showLoadingDialog(it, true)
                }

            }
            builder.setPositiveButton("No") { dialog, which -> }
            val alertDialog: AlertDialog = builder.create()
            alertDialog.show()
        }
    }

    override fun moveNextScreen() {
    }

    /**
     * Hides the loading dialog on every error, but shows a toast only when isShowing is true,
     * falling back to a generic message when msg is null.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        supportFragmentManager?. let {
            val dialog = AlertDialogUtils()
            dialog.showLoadingDialog(it, false)
        }
        if (isShowing) {
            Toast.makeText(this, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * mListFull already holds the new path from handleCrop, so this only saves it to the user's
     * JSON and refreshes the avatar.
     */
    override fun isUpload() {
        canMoveNextScreen = true
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        val json = Gson().toJson(mListFull)
        SplashActivity.User.uAvatar = json
        loadAvatar()
        supportFragmentManager?. let {
            val dialog = AlertDialogUtils()
            dialog.showLoadingDialog(it, false)
        }
    }

    private fun showIfAddPhoto(){
        // With no slots yet (no saved data), this makes 9 empty slots (0..8).
        if (mListFull.isEmpty()) {
            for (i in 0..maxListSize) {
                mListFull.add("")
            }
        }
        // If a placeholder is already in the list, no second one is added.
        for (item in mList) {
            if (item.url.isEmpty()) {
                return
            }
        }
        // With 8 items already in the list, no placeholder is added.
        if (mList.size < maxListSize) {
            // first empty slot after the avatar, or slot 1 if none is empty
            var pos = 1
            for (index in mListFull.indices){
                if (mListFull[index].isEmpty() && index != 0){
                    pos = index
                    break
                }
            }
            mList.add(PhotoInfo(pos, ""))
        }

    }

    /**
     * Removes the grid item at mPosition and clears slot curentId, keeping the two lists aligned
     * before the JSON is saved again.
     */
    override fun isDelete() {
        Toast.makeText(this, getString(R.string.string_done), Toast.LENGTH_SHORT).show()
        mList.removeAt(mPosition)
        mListFull[curentId] = ""
        val json = Gson().toJson(mListFull)
        SplashActivity.User.uAvatar = json
        // Adds a placeholder back, because the removed item may have been the one that filled the
        // grid.
        showIfAddPhoto()
        loadAvatar()
        adapter.notifyDataSetChanged()
        supportFragmentManager?. let {
            val dialog = AlertDialogUtils()
            dialog.showLoadingDialog(it, false)
        }

    }


    // ------------ image
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // A null result intent is ignored, so neither the pick nor the crop step goes on without
        // one.
        if (result != null) {
            if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
                beginCrop(result.data)
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, result)
            }
        }

    }

    /**
     * The crop output goes to the cache directory under the slot id followed by the current time
     * in milliseconds, so slot 3 yields "3" followed by the millisecond count.
     */
    private fun beginCrop(source: Uri?) {
        val destination = Uri.fromFile(File(cacheDir, curentId.toString() + Date().time))
        Crop.of(source, destination).asSquare().start(this)
    }


    /**
     * After a successful crop, the image must contain a face; if it does, it is compressed,
     * recorded in the slot and uploaded, and otherwise an alert asks for an image with a face.
     */
    private fun handleCrop(resultCode: Int, result: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            val resultUri = Crop.getOutput(result)
            if (resultUri != null) {
                FaceDetectionUtils.isFaceIncluded(this, resultUri, {
                    if (it) {
                        val filePath = getPath(resultUri)
                        val file = File(filePath)
                        val image = Compressor(this).compressToFile(file)
                        mFile = image
                        // The slot stores the path of the cropped file, while the compressed copy
                        // is what gets uploaded.
                        mListFull[curentId] = file.toString()
                        if (curentId == 0) {
                            loadAvatar()
                        }
                        // update photo on server
                        mPresenter?.doUpload(image, curentId)
                        // Rebuilds the grid from scratch out of the non-empty slots from 1 upward,
                        // so the list order follows slot order.
                        mList.clear()
                        for (i in mListFull.indices){
                            if (i == 0 || mListFull[i].isEmpty()) {
                                continue
                            } else {
                                mList.add(PhotoInfo(i, mListFull[i]))
                            }
                        }
                        showIfAddPhoto()
                        adapter.notifyDataSetChanged()

                        // show loading
                        supportFragmentManager?. let {
                            val dialog = AlertDialogUtils()
                            dialog.showLoadingDialog(it, true)
                        }

                    } else {
                        val alerUtils = AlertDialogUtils()
                        alerUtils.showAlert(this, getString(R.string.string_please_choose_an_image_include_human_face), getString(R.string.invalid_image_title))
                    }
                })
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            val error = Crop.getError(result)
            Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Decodes the image, re-encodes it as JPEG at quality 100 and shows the byte count of that
     * encoding in a toast.
     */
    @Throws(IOException::class)
    private fun getImageSize(choosen: Uri) {
        val bitmap: Bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, choosen)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        Toast.makeText(applicationContext, ((stream.toByteArray()).size).toLong().toString(), Toast.LENGTH_SHORT).show()
    }


    /**
     * Resolves the file system path through the MediaStore DATA column; any exception while
     * querying makes it return the URI's own path, or an empty string when that path is null.
     */
    private fun getPath(uri: Uri): String {
        val imageLocation: String?
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = this.contentResolver.query(uri, projection, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            imageLocation = cursor.getString(column_index)
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return uri.path?:""
        }

        return imageLocation!!
    }

    /**
     * Both read and write storage access are needed; when either is missing, a request with code
     * 1052 is made and false is returned, so the user has to tap again after granting.
     */
    private fun checkPermissions(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1052)
        return false
    }

    /**
     * A grant triggers nothing further here, and a denial is only logged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1052 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else Log.d("per", "onRequestPermissionsResult: denied")
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * With an empty or blank token, every activity in the task is finished and the splash screen
     * is started instead.
     */
    override fun onStart() {
        super.onStart()
        if (SplashActivity.User.token.isEmpty() || SplashActivity.User.token.isBlank()) {
            finishAffinity()
            startActivity(SplashActivity::class.java)
        }
    }

}
