/*
 * Checks one runtime permission through ContextCompat and asks for one through ActivityCompat,
 * always with request code 0.
 */
package com.aldatix.libraries.core.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsHelper {
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun askPermissionsFor(activity: Activity, permission: String) {
        // The answer reaches the activity's permission callback under request code 0.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
    }
}
