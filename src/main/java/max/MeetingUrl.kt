package max

import android.content.Intent
import android.net.Uri

/** A meeting link: an http(s) URL whose path holds `j/<meeting id>`. */
class MeetingUrl(@JvmField val url: String) {
  /** The meeting id the link names, or null when its path has none. */
  val meetingId: String?
    get() {
      val segments = Uri.parse(url).pathSegments
      val at = segments.indexOf("j")
      return if (at >= 0 && at + 1 < segments.size) segments[at + 1] else null
    }

  companion object {
    /** The meeting link an intent opens, or null when its data is none. */
    fun fromIntent(intent: Intent?): MeetingUrl? {
      val data = intent?.data ?: return null
      if (data.scheme != "http" && data.scheme != "https") return null
      return MeetingUrl(data.toString()).takeIf { it.meetingId != null }
    }
  }
}
