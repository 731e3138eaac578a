package com.cysadex.meeting.frontend

import android.content.ComponentName
import android.content.Context
import com.cysadex.engine.AppService
import max.Analytics
import max.MeetingOptions
import max.MeetingProcessor
import max.ScheduledMeeting
import max.ScheduledMeetingImpl
import max.ServiceManagerHolder
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Test fixtures for the meeting screens: meetings on or off, the app service bound, a meeting to schedule. */
object MeetingTestSupport {
  val app: Context get() = RuntimeEnvironment.getApplication()

  /** Meetings on (the branding's key saved) or off; the app service then binds to the screens. */
  fun meetings(on: Boolean) {
    if (on) app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putString(MeetingOptions.MEETING_KEY, "key").commit()
    val binder = Robolectric.setupService(AppService::class.java).onBind(null)
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(ComponentName(app, AppService::class.java), binder)
  }

  fun processor(): MeetingProcessor = GlobalContext.get().get()

  /** The service intents the app sent, as "ACTION meeting-id", each handed to the app's service as Android does. */
  fun sent(): List<String> {
    val service = Robolectric.setupService(AppService::class.java)
    return generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.filter { it.action != null }.map {
      service.onStartCommand(it, 0, 1)
      it.action!!.substringAfterLast('.') + " " + it.getStringExtra("meeting id")
    }.toList().also { ShadowLooper.idleMainLooper() }
  }

  /** The meeting the user is in, as the app holds it and as the meeting SDK has it. */
  fun meetingInProgress(): String = GlobalContext.get().get<ServiceManagerHolder>().meeting?.meetingId + " " +
    us.zoom.sdk.ZoomSDK.getInstance().meetingService.currentMeetingNumber

  fun events(): List<String> = GlobalContext.get().get<Analytics>().events.map { it.name + it.properties }

  fun meeting(topic: String, start: Long, recurring: Boolean = false, id: String? = null): ScheduledMeeting =
    ScheduledMeetingImpl(id, id, topic, start, start + 3_600_000, true, false, null, null, false, true, true,
      "UTC", ScheduledMeeting.AudioOption.TELEPHONE, recurring, false)

  /** Schedules [meeting] with the meeting service and gives it back as the service keeps it. */
  fun schedule(meeting: ScheduledMeeting): ScheduledMeeting {
    var kept: ScheduledMeeting? = null
    processor().scheduleMeeting(meeting, object : MeetingProcessor.Callback {
      override fun onSuccess(meeting: ScheduledMeeting) { kept = meeting }
      override fun onFailure(error: max.MeetingError) = throw AssertionError(error)
    })
    ShadowLooper.idleMainLooper()
    return kept!!
  }
}
