package com.syrotra.android.utils

import android.content.pm.PackageManager

/**
 * Only the first result is checked. An empty array counts as not granted.
 */
fun verifyPermissions(grantResults: IntArray): Boolean {
    // At least one result must be checked.
    if (grantResults.isEmpty())
        return false

    // Verify that the first permission has been granted, otherwise return false.
    return grantResults[0] == PackageManager.PERMISSION_GRANTED
}
