package max

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.cysadex.emergencycalling.frontend.EmergencyCallingActivity

/** Hears whether the location permission is granted. */
fun interface LocationPermissionResult {
  fun onResult(granted: Boolean)
}

/** Tells the emergency calling screen whether it may use the location. */
class LocationPermissionCallback(private val activity: EmergencyCallingActivity) : LocationPermissionResult {
  override fun onResult(granted: Boolean) = activity.onLocationPermissionResult(granted)
}

/** Asks for the fine location permission for [activity] (made before it starts); the callback hears the answer. */
class LocationPermissionsHelper(private val activity: ComponentActivity) {
  private var pending: LocationPermissionResult? = null

  private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
    pending?.onResult(granted)
    pending = null
  }

  fun requestPermission(callback: LocationPermissionResult) {
    if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
      callback.onResult(true)
      return
    }
    pending = callback
    launcher.launch(PERMISSION)
  }

  companion object {
    const val PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
  }
}
