/*
 * Lets the user create or edit a scheduled meeting through a form of settings cells, then submits
 * it to the meeting processor from the bound service. The form stays empty until
 * onServiceConnected runs. That method picks the meeting from saved state, then from the launching
 * intent, then from built defaults, and binds every cell to it. onScheduleClicked checks the start
 * time, stores the chosen options as defaults for the next new meeting, and calls scheduleMeeting
 * or updateMeeting with this activity as the callback. formatMeeting rebuilds a ScheduledMeeting
 * from the cells, both to submit it and to save it across recreation. onSuccess then closes the
 * screen, and onFailure allows a retry.
 */
package com.cysadex.meeting.frontend

import android.content.ComponentName
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.cysadex.common.frontend.MaxToolbar
import com.cysadex.cp.unyc.R
import com.cysadex.settings.frontend.CheckboxSettingsView
import com.cysadex.settings.frontend.SettingsView
import java.security.SecureRandom
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import max.Analytics
import max.AudioOptionClickListener
import max.BaseServiceActivity
import max.BrandingUtils
import max.Clock
import max.DateTimeClickListener
import max.DateTimeUtils
import max.Logger
import max.MeetingAvailability
import max.MeetingError
import max.MeetingProcessor
import max.MeetingSaver
import max.PasswordClickListener
import max.PpsDataStore
import max.ProgressDialogFragment
import max.ScheduledMeeting
import max.ScheduledMeetingImpl
import max.ServiceBinder
import max.SharedPrefs
import max.TimeZoneClickListener
import max.TimeZonePicker
import max.TopicClickListener
import org.koin.core.component.get

/**
 * This activity is used for scheduling and editing meetings.
 * It monitors the meeting processor for when the schedule meeting operation completes.
 */
class ScheduleMeetingActivity : BaseServiceActivity(), TimeZonePicker.Listener, MeetingProcessor.Callback {

    /**
     * The Id of meeting being edited, if applicable
     */
    var meetingId: String? = null

    /**
     * The original number of the meeting being edited, if applicable
     */
    var originalMeetingNumber: String? = null

    /**
     * Calendar for the meeting's start time
     */
    var startTimeCalendar: Calendar? = null

    /**
     * Calendar for the meeting's end time
     */
    var endTimeCalendar: Calendar? = null

    /**
     * Audio option for the meeting
     */
    var audioOption: ScheduledMeeting.AudioOption? = null

    /**
     * This and the cells below stay null until onServiceConnected looks them up, so every method
     * that uses them with !! assumes the service has already connected.
     */
    var topicCell: SettingsView? = null

    var startTimeCell: SettingsView? = null

    var endTimeCell: SettingsView? = null

    var timeZoneCell: SettingsView? = null

    var hostVideoCell: CheckboxSettingsView? = null

    var participantsVideoCell: CheckboxSettingsView? = null

    var meetingPasswordRequiredCell: CheckboxSettingsView? = null

    var joinBeforeHostCell: CheckboxSettingsView? = null

    var waitingRoomCell: CheckboxSettingsView? = null

    var recurringCell: CheckboxSettingsView? = null

    var audioOptionCell: SettingsView? = null

    var passwordCell: SettingsView? = null

    var usePmidCell: CheckboxSettingsView? = null

    var scheduleButton: Button? = null

    /**
     * Assigned in onCreate, so it is ready before any service callback.
     */
    lateinit var toolbar: MaxToolbar

    lateinit var progressDialog: ProgressDialogFragment

    /**
     * Kept from onCreate because the form is filled only later, in onServiceConnected, which reads
     * the saved meeting from it.
     */
    var savedInstanceState: Bundle? = null

    /**
     * Null until the service connects; while it is, onScheduleClicked reports
     * MEETING_PROCESSOR_IS_NULL instead of submitting.
     */
    var meetingProcessor: MeetingProcessor? = null

    var meetingSaver: MeetingSaver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the form, including the meeting password, out of screenshots and off
        // non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_schedule_meeting)
        this.savedInstanceState = savedInstanceState

        toolbar = findViewById(R.id.schedule_meeting_toolbar)
        progressDialog = ProgressDialogFragment()
        toolbar.setUp(this, R.string.schedule_meeting_activity_title, MaxToolbar.NavigationType.CLOSE)
    }

    /**
     * Saves nothing while formatMeeting returns null, that is before the cells are bound;
     * onServiceConnected then falls back to the intent or the defaults.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val meeting = formatMeeting()
        if (meeting != null) {
            outState.putParcelable("meeting", meeting)
        }
    }

    override fun onBackPressed() {
        logger.info("Clicked 'Back'")
        super.onBackPressed()
    }

    /**
     * The processor and the account are reached only through the service, so all form setup
     * happens here rather than in onCreate.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        super.onServiceConnected(name, service)
        val serviceBinder = service as ServiceBinder
        meetingProcessor = serviceBinder.getMeetingProcessor()
        meetingSaver = MeetingSaver(this, serviceBinder)

        // A meeting saved across recreation wins over the intent extra, which wins over a freshly
        // built default, so edits in progress are not reset to the original meeting after a
        // rotation.
        val meeting: ScheduledMeeting = if (savedInstanceState != null && savedInstanceState!!.containsKey("meeting"))
            savedInstanceState!!.getParcelable<ScheduledMeeting>("meeting")!!
        else if (intent != null && intent.hasExtra("meeting"))
            intent.getParcelableExtra<ScheduledMeeting>("meeting")!!
        else {
            val topic = getString(
                R.string.schedule_meeting_topic_default,
                accountInterface!!.getDisplayName(),
                get<BrandingUtils>().meetingName
            )
            val startTime = Calendar.getInstance()
            val startMinutes = startTime.get(Calendar.MINUTE)
            // Rounds up to the next quarter hour: at 10:07 the minute becomes 0+15, giving 10:15;
            // at 10:52 it becomes 60, which the lenient Calendar rolls over to 11:00; an exact
            // 10:15 moves to 10:30.
            startTime.set(Calendar.MINUTE, startMinutes - startMinutes % 15 + 15)
            startTime.set(Calendar.SECOND, 0)

            val endTime = Calendar.getInstance()
            val endHour = endTime.get(Calendar.HOUR_OF_DAY)
            val endMinutes = endTime.get(Calendar.MINUTE)
            // End is one hour after the rounded start: at 10:07 it becomes 11:15, and at 23:50 the
            // hour 24 and minute 60 roll over into the next day.
            endTime.set(Calendar.HOUR_OF_DAY, endHour + 1)
            endTime.set(Calendar.MINUTE, endMinutes - endMinutes % 15 + 15)
            endTime.set(Calendar.SECOND, 0)

            // Defaults come from the options last used when scheduling
            val joinBeforeHost = SharedPrefs.getBoolean("com.cysadex.cp.unyc.AMeetOptions.JoinBeforeHost", true)
            val waitingRoom = SharedPrefs.getBoolean("com.cysadex.cp.unyc.AMeetOptions.WaitingRoom", false)
            val hostVideoOff = SharedPrefs.getBoolean("com.cysadex.cp.unyc.AMeetOptions.HostVideoOff", true)
            val participantVideoOff = SharedPrefs.getBoolean("com.cysadex.cp.unyc.AMeetOptions.ParticipantVideoOff", true)
            val timeZoneId = TimeZone.getDefault().id
            // The stored int is an enum ordinal, written back by onScheduleClicked; index 2 is
            // used when nothing has been stored yet.
            val defaultAudioOption = ScheduledMeeting.AudioOption.values()[SharedPrefs.getInt("com.cysadex.cp.unyc.AMeetOptions.AudioOption", 2)]

            // The first argument is the id, and null marks a new meeting: the button label, the
            // choice between scheduleMeeting and updateMeeting, and the flag passed to the saver
            // in onSuccess all depend on it.
            ScheduledMeetingImpl(
                null,
                null,
                topic,
                startTime.timeInMillis,
                endTime.timeInMillis,
                joinBeforeHost,
                waitingRoom,
                null,
                null,
                true,
                hostVideoOff,
                participantVideoOff,
                timeZoneId,
                defaultAudioOption,
                false,
                false
            )
        }
        // Kept in fields because formatMeeting reuses them, so an edited meeting keeps its id and
        // original number when it is resubmitted.
        this.meetingId = meeting.id
        this.originalMeetingNumber = meeting.originalMeetingNumber

        scheduleButton = findViewById(R.id.schedule_button)
        scheduleButton!!.setText(if (meeting.id == null) R.string.schedule_meeting_button_schedule else R.string.schedule_meeting_button_update)
        topicCell = findViewById(R.id.topic_cell)
        topicCell!!.value = meeting.topic
        topicCell!!.setOnClickListener(TopicClickListener(this))

        timeZoneCell = findViewById(R.id.time_zone_cell)
        timeZoneCell!!.value = meeting.timeZoneId
        timeZoneCell!!.setOnClickListener(TimeZoneClickListener(this))

        // Setting the zone after the millis keeps the same instant and only changes how it is
        // shown, so 14:00 UTC reads 15:00 in a zone one hour ahead.
        startTimeCalendar = Calendar.getInstance()
        startTimeCalendar!!.timeInMillis = meeting.startTime
        startTimeCalendar!!.timeZone = TimeZone.getTimeZone(meeting.timeZoneId)
        startTimeCell = findViewById(R.id.start_time_cell)
        startTimeCell!!.value = formatTime(startTimeCalendar)
        // The listener is handed this same Calendar instance that formatMeeting and
        // refreshDateTimeViews read.
        startTimeCell!!.setOnClickListener(DateTimeClickListener(this, startTimeCalendar))

        endTimeCalendar = Calendar.getInstance()
        endTimeCalendar!!.timeInMillis = meeting.endTime
        endTimeCalendar!!.timeZone = TimeZone.getTimeZone(meeting.timeZoneId)
        endTimeCell = findViewById(R.id.end_time_cell)
        endTimeCell!!.value = formatTime(endTimeCalendar)
        endTimeCell!!.setOnClickListener(DateTimeClickListener(this, endTimeCalendar))
        // Recurring meetings load with their start, end and time zone cells disabled.
        setDateTimeEnabled(!meeting.isRecurring)

        recurringCell = findViewById(R.id.recurring_cell)
        recurringCell!!.setChecked(meeting.isRecurring)
        // Toggling recurrence enables or disables the date and time cells to match the box.
        recurringCell!!.setOnClickListener { setDateTimeEnabled(!recurringCell!!.isChecked()) }

        hostVideoCell = findViewById(R.id.host_video_cell)
        participantsVideoCell = findViewById(R.id.participants_video_cell)
        joinBeforeHostCell = findViewById(R.id.join_before_host_cell)
        waitingRoomCell = findViewById(R.id.waiting_room_cell)
        usePmidCell = findViewById(R.id.use_pmid_cell)
        // The cells show video on while the meeting stores video off, so the flag is inverted here
        // and again in formatMeeting.
        hostVideoCell!!.setChecked(!meeting.isHostVideoOff)
        participantsVideoCell!!.setChecked(!meeting.isParticipantVideoOff)
        joinBeforeHostCell!!.setChecked(meeting.joinBeforeHost)
        waitingRoomCell!!.setChecked(meeting.waitingRoom)
        usePmidCell!!.setChecked(meeting.usePmid)

        audioOptionCell = findViewById(R.id.audio_option)
        audioOption = meeting.audioOption
        audioOptionCell!!.value = getString(audioOption!!.labelResId)
        audioOptionCell!!.setOnClickListener(AudioOptionClickListener(this))

        passwordCell = findViewById(R.id.meetingPassword)
        meetingPasswordRequiredCell = findViewById(R.id.meetingPasswordRequired)
        // The password cell is visible only while a password is required; formatMeeting also sends
        // a null password when the box is unchecked.
        meetingPasswordRequiredCell!!.setOnClickListener { passwordCell!!.setVisibility(if (meetingPasswordRequiredCell!!.isChecked()) View.VISIBLE else View.GONE) }
        passwordCell!!.setOnClickListener(PasswordClickListener(this))
        meetingPasswordRequiredCell!!.setChecked(meeting.isPasswordRequired)
        passwordCell!!.setVisibility(if (meeting.isPasswordRequired) View.VISIBLE else View.GONE)

        // A non-empty stored password means an existing meeting, and it is shown unchanged.
        if (meeting.password != null && meeting.password!!.isNotEmpty()) {
            logger.debug("This is an existing scheduled meeting so show the existing password in the UI")
            setPassword(meeting.password)
            scheduleButton!!.setEnabled(true)
        } else {
            logger.debug("This is a new scheduled meeting so create a random 6 digit password as the default")
            // nextInt(999999) yields 0 to 999998, padded to six digits, so 42 becomes 000042. It
            // is put in the cell even when not required, so checking the box later reveals a ready
            // password.
            val password = String.format(Locale.getDefault(), "%06d", SecureRandom().nextInt(999999))
            passwordCell!!.value = password
            val ppsData = get<PpsDataStore>().getPpsData()
            // Without PPS data, or when its policy does not demand one, the required box is
            // cleared; otherwise it keeps the meeting's value, which is true for the built
            // defaults.
            if (ppsData == null || !ppsData.requirePasswordByDefaultForScheduledMeetings) {
                logger.debug("Password is not required by default so uncheck the required setting")
                meetingPasswordRequiredCell!!.setChecked(false)
                passwordCell!!.setVisibility(View.GONE)
            }
            scheduleButton!!.setEnabled(true)
        }
    }

    /**
     * Checks the form, stores the chosen options, then submits asynchronously; the result comes
     * back through onSuccess or onFailure.
     */
    fun onScheduleClicked(view: View) {
        // Show an error and return if the non-recurring meeting starts in the past
        if (!recurringCell!!.isChecked()) {
            // Recurring meetings skip this check; before() compares instants, so the two
            // calendars' differing time zones do not change the result.
            val startTime = Calendar.getInstance(startTimeCalendar!!.timeZone)
            startTime.timeInMillis = startTimeCalendar!!.timeInMillis

            val now = Calendar.getInstance(TimeZone.getDefault())
            // The clock is resolved through the date/time helper's Koin context
            now.timeInMillis = DateTimeUtils.get<Clock>().currentTimeMillis()

            if (startTime.before(now)) {
                logger.info("Warn can't schedule non-recurring meeting in the past")
                MeetingError.START_DATE_IN_THE_PAST.show(this)
                return
            }
        }

        // Checked after the date, so a start in the past is reported first even when the service
        // is unavailable.
        if (meetingProcessor == null || !get<MeetingAvailability>().isAvailable()) {
            MeetingError.MEETING_PROCESSOR_IS_NULL.show(this)
            return
        }

        // The clicked view stays disabled while the request runs, blocking a second submission
        // until onFailure enables scheduleButton again.
        progressDialog.show(supportFragmentManager, "")
        view.isEnabled = false
        // The processor check above implies onServiceConnected has run and bound the cells, so
        // formatMeeting returns non-null here.
        val meeting = formatMeeting()!!

        // These are the keys onServiceConnected reads to build defaults for the next new meeting,
        // so the last used options carry over.
        SharedPrefs.putBoolean("com.cysadex.cp.unyc.AMeetOptions.HostVideoOff", meeting.isHostVideoOff)
        SharedPrefs.putBoolean("com.cysadex.cp.unyc.AMeetOptions.ParticipantVideoOff", meeting.isParticipantVideoOff)
        SharedPrefs.putInt("com.cysadex.cp.unyc.AMeetOptions.AudioOption", meeting.audioOption!!.ordinal)
        SharedPrefs.putBoolean("com.cysadex.cp.unyc.AMeetOptions.JoinBeforeHost", meeting.joinBeforeHost)
        SharedPrefs.putBoolean("com.cysadex.cp.unyc.AMeetOptions.WaitingRoom", meeting.waitingRoom)

        if (meeting.id == null) {
            logger.info("Clicked Schedule Meeting")
            get<Analytics>().trackEvent("User Scheduled Meeting", "Password required to join", meetingPasswordRequiredCell!!.isChecked())
            meetingProcessor!!.scheduleMeeting(meeting, this)
        } else {
            logger.info("Clicked Update Meeting")
            get<Analytics>().trackEvent("User Edited Scheduled Meeting", "Password required to join", meetingPasswordRequiredCell!!.isChecked())
            meetingProcessor!!.updateMeeting(meeting, this)
        }
    }

    /**
     * Ignored once the activity is finishing, for example when the user closed the screen while
     * the request ran.
     */
    override fun onSuccess(meeting: ScheduledMeeting) {
        if (!isFinishing) {
            logger.debug("Success")
            progressDialog.dismiss()
            // The second argument is true only for a newly scheduled meeting, since meetingId is
            // null only then.
            meetingSaver!!.save(meeting, meetingId == null)
            finish()
        } else {
            logger.debug("Ignore onSuccess - Activity already finishing")
        }
    }

    override fun onFailure(error: MeetingError) {
        if (!isFinishing) {
            logger.debug("Failed to schedule/edit meeting: $error")
            progressDialog.dismiss()
            // Show the error on the UI thread, with the button disabled at the click enabled again
            // so the user can retry
            runOnUiThread {
                scheduleButton!!.setEnabled(true)
                error.show(this)
            }
        } else {
            logger.debug("Ignore onFailure because Activity already finishing: $error")
        }
    }

    /**
     * Returns a newly created ScheduledMeeting with the attributes specified in the schedule meeting view.
     * Returns null if the view state is not valid for a ScheduledMeeting
     */
    fun formatMeeting(): ScheduledMeeting? {
        // Non-null only after onServiceConnected has bound the cells, and onSaveInstanceState
        // relies on the null result to skip saving. The time zone is taken from the start
        // calendar, and the password is included only when the required box is checked.
        return if (topicCell != null && startTimeCalendar != null && endTimeCalendar != null &&
            joinBeforeHostCell != null && waitingRoomCell != null && passwordCell != null &&
            hostVideoCell != null && participantsVideoCell != null && usePmidCell != null) {
            ScheduledMeetingImpl(
                meetingId,
                originalMeetingNumber,
                topicCell!!.value,
                startTimeCalendar!!.timeInMillis,
                endTimeCalendar!!.timeInMillis,
                joinBeforeHostCell!!.isChecked(),
                waitingRoomCell!!.isChecked(),
                if (meetingPasswordRequiredCell!!.isChecked()) passwordCell!!.value else null,
                null,
                meetingPasswordRequiredCell!!.isChecked(),
                !hostVideoCell!!.isChecked(),
                !participantsVideoCell!!.isChecked(),
                startTimeCalendar!!.timeZone.id,
                audioOption!!,
                recurringCell!!.isChecked(),
                usePmidCell!!.isChecked()
            )
        } else null
    }

    fun setPassword(password: String?) {
        passwordCell!!.setValue(password)
    }

    /**
     * Needs a non-null calendar and shows its instant in that calendar's own zone.
     */
    fun formatTime(calendar: Calendar?): String =
        DateTimeUtils.formatDateTime(this, calendar!!.timeZone, calendar.timeInMillis, false)

    /**
     * Both calendars move to the new zone together so start and end stay consistent, and the cells
     * are re-rendered afterwards to show the new zone.
     */
    override fun onTimeZoneSelected(timeZone: TimeZone?) {
        timeZoneCell!!.setValue(timeZone!!.id)
        DateTimeUtils.setTimeZone(startTimeCalendar!!, timeZone)
        DateTimeUtils.setTimeZone(endTimeCalendar!!, timeZone)
        refreshDateTimeViews()
    }

    /**
     * Called on load and whenever the recurring box toggles; the time zone cell follows the same
     * state as the date cells.
     */
    fun setDateTimeEnabled(enabled: Boolean) {
        startTimeCell!!.setEnabledState(true, enabled)
        endTimeCell!!.setEnabledState(true, enabled)
        timeZoneCell!!.setEnabledState(true, enabled)
    }

    /**
     * Re-renders both time cells from the calendars after a zone change.
     */
    fun refreshDateTimeViews() {
        startTimeCell!!.setValue(formatTime(startTimeCalendar))
        endTimeCell!!.setValue(formatTime(endTimeCalendar))
    }

    /**
     * One logger, shared by every instance of the activity.
     */
    companion object {
        val logger = Logger(ScheduleMeetingActivity::class.java)
    }

}
