/*
 * Asks the user for location access, reads the device's last known position, turns it into a
 * country and city with the platform Geocoder, and sends them to the server before moving on to
 * the interests screen. Tapping the enable button runs verifyPermissionLocation, which either
 * shows a dialog pointing to the system location settings, requests the two location permissions,
 * or lets getLastLocation go ahead; a granted permission result also leads to getLastLocation.
 * getLastLocation stores the country and city in SplashActivity.User, and updateLocation posts
 * them with that object's token, toggling a loading dialog and opening InterestActivity on
 * success. Separately, fused location updates are started in onCreate and onResume, and removed in
 * onPause or once a result arrives.
 */
package com.syrotra.android.ui.locationpage

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.syrotra.android.R
import com.syrotra.android.data.network.ApiService
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.user.interests.InterestActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.extension.startActivityWithSetting
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import java.io.IOException
import java.util.Locale

class LocationPageActivity : AppCompatActivity() {

    /**
     * The request's interval is 60000 ms, one minute, between regular updates.
     */
    private val INTERVAL: Long = 60000
    /**
     * The fastest interval is 1000 ms, so updates may arrive once a second when another client
     * already receives them.
     */
    private val FASTEST_INTERVAL: Long = 1000
    /**
     * Smallest displacement in metres; moves shorter than 10 m produce no update.
     */
    private val distance = 10f
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * that carry this same code.
     */
    private val REQUEST_PERMISSIONS_REQUEST_CODE: Int = 34
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    internal var locationRequest = LocationRequest()
    /**
     * Kept so the location-settings dialog is built once and shown again on later taps instead of
     * building a new one each time.
     */
    private var checkLocationDialog: android.app.AlertDialog? = null

    /**
     * Removes the updates as soon as a non-null result arrives, so each start delivers one result
     * before listening ends.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult?: return
            stopLocationUpdates()
        }
    }

    /**
     * Removes the callback only while checkPermissions reports READY; in any other state no
     * removal call is made.
     */
    fun stopLocationUpdates() {
        if (checkPermissions() == LocationStatus.READY.value) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }

    /**
     * Configures high accuracy with the interval, fastest interval and displacement fields above;
     * the settings check runs, but the update request follows without waiting on its Task.
     */
    fun startLocationUpdates() {
        if (checkPermissions() == LocationStatus.READY.value) {
            Log.i(localClassName, "Start listen location")
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest.interval = INTERVAL
            locationRequest.fastestInterval = FASTEST_INTERVAL
            locationRequest.smallestDisplacement = distance
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(locationRequest)
            val locationSettingsRequest = builder.build()

            // Check whether location settings are satisfied
            val settingsClient = LocationServices.getSettingsClient(this)
            settingsClient.checkLocationSettings(locationSettingsRequest)

            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback, null
            )
        }
    }

    /**
     * Restarts updates each time the activity returns to the foreground, pairing with the removal
     * in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (fusedLocationClient != null) {
            Log.i(localClassName, "Stop listen location")
            startLocationUpdates()
        }
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_page)
        // Must be assigned before startLocationUpdates, since that method reads this lateinit
        // field and would throw UninitializedPropertyAccessException otherwise.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        //start tracking location
        startLocationUpdates()
        //set on click listener for button
        findViewById<Button>(R.id.enableLocation).setOnClickListener {
            // Only in the READY state does a tap go straight to reading the location; otherwise
            // verifyPermissionLocation has shown a dialog or started a permission request and
            // returned false.
            if (verifyPermissionLocation()) {
               getLastLocation()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        // Slides back with the reversed pair of the animations that gotoNextScreen uses for
        // forward moves.
        super.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Both fine and coarse permission must be granted before the providers are checked; for
     * example, fine granted and coarse denied gives NOT_ALLOW (-1) without looking at GPS or
     * network.
     */
    private fun checkPermissions(): Int {
        return if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isLocationEnabled(this)) {
                LocationStatus.READY.value
            } else {
                LocationStatus.OFF.value
            }
        } else {
            LocationStatus.NOT_ALLOW.value
        }
    }

    private fun startLocationPermissionRequest() {
        // Asks for both permissions in one system prompt; the answer comes back through
        // onRequestPermissionsResult under code 34.
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            REQUEST_PERMISSIONS_REQUEST_CODE
        )
    }

    private fun requestPermissions() {
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (shouldProvideRationale) {
            startLocationPermissionRequest()
        } else {
            startLocationPermissionRequest()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the permission interaction was cancelled before the user
            // answered.
            if (grantResults.isEmpty()) {
                Toast.makeText(this, getText(R.string.string_have_no_permission), Toast.LENGTH_SHORT).show()
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getLastLocation()
            } else {
                Log.e(localClassName, "can not get location")
                Toast.makeText(this, getText(R.string.string_cannot_get_location), Toast.LENGTH_LONG).show()
            }
        }
    }

    fun showLoading(isShowing: Boolean) {
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(
                supportFragmentManager,
                isShowing
            )
        }
    }

    /**
     * Lint is silenced because this method is reached only after a READY check or a granted
     * result; lastLocation can still yield null when no recent fix exists.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        //get last location using FusedLocationProviderClient
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                // Starts empty so that when the geocoder throws, the empty-list branch below also
                // runs.
                var addresses: List<Address> = arrayListOf()
                val geocoder = Geocoder(this, Locale.getDefault())
                try {
                    // Asks for at most one address; IllegalArgumentException is thrown for
                    // latitude outside -90..90 or longitude outside -180..180.
                    addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                } catch (e: IOException) {
                    Toast.makeText(this, getText(R.string.string_cannot_get_location), Toast.LENGTH_LONG).show()
                } catch (e: IllegalArgumentException) {
                    Log.e(localClassName, "can not get addresses")
                    Toast.makeText(this, getText(R.string.string_cannot_get_location), Toast.LENGTH_LONG).show()
                }
                if (addresses.isNullOrEmpty()) {
                    Log.e(localClassName, "Addresses is empty")
                    Toast.makeText(this, getText(R.string.string_cannot_get_location), Toast.LENGTH_LONG).show()
                } else {
                    val address = addresses[0]
                    SplashActivity.User.country = address.countryName
                    // Prefers the admin area, then the locality, then the sub-locality; with admin
                    // area null and locality "Town", city becomes "Town".
                    SplashActivity.User.city = address.adminArea ?: (address.locality ?: address.subLocality)
                    updateLocation(SplashActivity.User.token, SplashActivity.User.country, SplashActivity.User.city)
                }
            } else {
                Log.e(localClassName, "Location is null")
                Toast.makeText(this, getText(R.string.string_cannot_get_location), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun gotoNextScreen() {
        startActivityWithSetting(InterestActivity::class.java) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }

    private fun updateLocation(token: String?, geoCountry: String?, geoCity: String?) {
        if (token != null) {
            // Shown before the call; each emission then sets the dialog to the loading flag, so it
            // is hidden once a final state arrives.
            showLoading(true)
            // observeForever has no lifecycle owner, so the observer stays registered past this
            // activity's lifecycle and each call adds another.
            ApiService.getApiService(token).updateLoginLocation(geoCountry, geoCity).observeForever { resOb ->
                showLoading(resOb?.status?.isLoading == true)
                if (resOb?.status?.isLoading!!) {
                    // Still in progress: the loading dialog stays until the answer comes.
                } else if (resOb.status.isSuccess) {
                    //done here, update sucessful
                    gotoNextScreen()
                } else {
                    Toast.makeText(this, "Update failed: " +
                            "${resOb?.error?.errors?.message}", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(this, "Update failed: Token is null", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true only for READY. For OFF the first call builds and shows the settings dialog and
     * later calls show the cached one again if hidden; for NOT_ALLOW a permission request starts.
     */
    fun verifyPermissionLocation(): Boolean {
        return if (checkPermissions() == LocationStatus.READY.value) {
            true
        } else {
            if (checkPermissions() == LocationStatus.OFF.value) {
                if (checkLocationDialog == null) {
                    checkLocationDialog = showAskingPermissionLocationAlert(this)
                } else {
                    if (!checkLocationDialog!!.isShowing) {
                        checkLocationDialog!!.show()
                    }
                }
                false
            } else {
                requestPermissions()
                false
            }

        }
    }

    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being on counts as location enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Builds and shows the dialog, returning it for verifyPermissionLocation to cache; after the
     * user leaves for the settings screen, onResume starts updates again on return.
     */
    fun showAskingPermissionLocationAlert(context: Context): android.app.AlertDialog {
        val messageLocationBuilder = android.app.AlertDialog.Builder(
            context, R.style.Base_Theme_AppCompat_Light_Dialog
        )
        val notifyAlert = messageLocationBuilder.setTitle("Enable Location")
            .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
            .setPositiveButton("Location Settings") { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
            }
            .setNegativeButton("Cancel") { _, _ -> }
        // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must
        // be chosen.
        notifyAlert.setCancelable(false)
        return notifyAlert.show()
    }


    /**
     * checkPermissions returns these codes as plain Ints, and callers compare them through value:
     * READY 0, NOT_ALLOW -1, OFF -2.
     */
    enum class LocationStatus(val value: Int) {
        READY(0),
        NOT_ALLOW(-1),
        OFF(-2)
    }
}
