package max

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The runtime permissions the app asks for. */
enum class Permission(val manifestName: String) {
    MICROPHONE(Manifest.permission.RECORD_AUDIO),
}

/** Hears how a permission request ended. */
interface PermissionResultListener {
    fun onPermissionResult(allPermissionsGranted: Boolean)
}

/**
 * Checks and asks for runtime permissions for a screen; the screen hands the request's result
 * back through [handleRequestResult], and [listener] hears whether all were granted.
 */
class PermissionHelper(private val activity: Activity, private val listener: PermissionResultListener) {
    private var requested: List<Permission> = emptyList()

    fun hasPermission(permission: Permission): Boolean =
        ContextCompat.checkSelfPermission(activity, permission.manifestName) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(activity: Activity, vararg permissions: Permission) {
        requested = permissions.toList()
        ActivityCompat.requestPermissions(activity, permissions.map { it.manifestName }.toTypedArray(), REQUEST_CODE)
    }

    fun handleRequestResult() {
        listener.onPermissionResult(requested.all { hasPermission(it) })
        requested = emptyList()
    }

    companion object {
        const val REQUEST_CODE = 7001
    }
}
