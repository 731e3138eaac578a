package max

import android.app.Activity
import android.util.Log

/** Joins a meeting from a link while another one is in progress: it leaves that one first. */
class MeetingJoiner {
  @JvmField
  val log = Logger(MeetingJoiner::class.java)

  fun join(activity: Activity, current: MeetingFragment, action: MeetingJoinAction) {
    log.log("Leave meeting ${current.meetingId} to join another from ${activity.javaClass.simpleName}", Log.INFO)
    current.leave()
    action.run()
  }
}
