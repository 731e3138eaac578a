/*
 * Shows the emergency calling screen and reports the location permission's outcome: onCreate sets
 * the layout, makes the permission helper and hands the request button's clicks to a
 * ViewClickDispatcher, and onLocationPermissionResult later writes the outcome into the status
 * text.
 */
package com.cysadex.emergencycalling.frontend

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.LocationPermissionsHelper
import max.Logger
import max.ViewClickDispatcher

/** Emergency calling: it asks for the location permission, so that emergency calls can give the user's location. */
class EmergencyCallingActivity : BaseActivity() {
  @JvmField
  var locationPermissionsHelper: LocationPermissionsHelper? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.emergency_calling)
    locationPermissionsHelper = LocationPermissionsHelper(this)
    findViewById<View>(R.id.emergency_calling_request_permission).setOnClickListener(ViewClickDispatcher(this, 8))
  }

  /**
   * Logs the outcome at info level and shows the allowed or denied string; it finds the status
   * view by id, so it must run after onCreate has set the layout.
   */
  fun onLocationPermissionResult(granted: Boolean) {
    LOG.log("Location permission ${if (granted) "granted" else "denied"}", Log.INFO)
    findViewById<TextView>(R.id.emergency_calling_status)
      .setText(if (granted) R.string.emergency_calling_location_allowed else R.string.emergency_calling_location_denied)
  }

  companion object {
    @JvmField
    val LOG = Logger(EmergencyCallingActivity::class.java)
  }
}
