package max

import android.content.Context

/** Holds the app's call and meeting sessions. */
open class ServiceManagerHolder(val context: Context) {
  /** The meeting the user is in, or null. */
  var meeting: MeetingFragment? = null
}
