package max

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** The groups of runtime permissions the app asks for before login; contacts is optional. */
enum class PermissionGroup(vararg val permissions: String) {
  PHONE(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE),
  MICROPHONE(Manifest.permission.RECORD_AUDIO),
  SMS(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS),
  CONTACTS(Manifest.permission.READ_CONTACTS);

  companion object {
    fun getAllGroups(): List<PermissionGroup> = entries

    fun getOptionalGroups(): List<PermissionGroup> = listOf(CONTACTS)
  }
}

/** Checks and asks for the permission groups; a fragment that asks hears the answer in its onRequestPermissionsResult. */
class PermissionsManager(private val context: Context) {
  /** Whether every permission of every required group is granted. */
  fun hasAllPermissions(): Boolean =
    (PermissionGroup.getAllGroups() - PermissionGroup.getOptionalGroups().toSet()).flatMap { it.permissions.toList() }
      .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

  /** Asks, from [fragment], for the permissions of [groups] not granted yet; the [optional] ones are asked for too, but not required. */
  @Suppress("DEPRECATION")
  fun requestPermissions(fragment: Fragment, groups: List<PermissionGroup>, optional: List<PermissionGroup>) {
    val missing = (groups + optional).distinct().flatMap { it.permissions.toList() }
      .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
    LOG.log("Request permissions $missing", 4)
    fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
  }

  companion object {
    const val REQUEST_CODE = 7002

    @JvmField
    val LOG = Logger(PermissionsManager::class.java)
  }
}
