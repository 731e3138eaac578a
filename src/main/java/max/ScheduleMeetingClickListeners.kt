/*
 * Each listener opens a dialog or picker filled with the screen's current value. Only a confirmed
 * choice is written back into the activity's cells or fields, and cancelling leaves everything as
 * it was. The date and time listener edits the Calendar it was given in place, then asks the
 * activity to redraw.
 */
package max

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.ScheduleMeetingActivity
import java.util.Calendar

// The click handlers of the schedule meeting screen's rows: each opens its picker and writes the
// choice back to the screen.

/** Edits the meeting's topic. */
class TopicClickListener(private val activity: ScheduleMeetingActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    val input = EditText(activity).apply { setText(activity.topicCell!!.value) }
    AlertDialog.Builder(activity)
      .setTitle(R.string.schedule_meeting_topic)
      .setView(input)
      .setPositiveButton(android.R.string.ok) { _, _ -> activity.topicCell!!.value = input.text.toString() }
      .setNegativeButton(android.R.string.cancel, null)
      .show()
  }
}

/** Edits the meeting's password (digits). */
class PasswordClickListener(private val activity: ScheduleMeetingActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    val input = EditText(activity).apply {
      // Brings up a digits keyboard, and the entry is passed through setPassword rather than
      // written to the cell directly.
      inputType = InputType.TYPE_CLASS_NUMBER
      setText(activity.passwordCell!!.value)
    }
    AlertDialog.Builder(activity)
      .setTitle(R.string.schedule_meeting_password)
      .setView(input)
      .setPositiveButton(android.R.string.ok) { _, _ -> activity.setPassword(input.text.toString()) }
      .setNegativeButton(android.R.string.cancel, null)
      .show()
  }
}

/** Picks how participants join the meeting's audio. */
class AudioOptionClickListener(private val activity: ScheduleMeetingActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    val options = ScheduledMeeting.AudioOption.values()
    // Labels are built in values() order, so the tapped index picks options[which] and the current
    // option's ordinal marks the checked row; for example, index 1 is TELEPHONE. A tap applies the
    // choice and closes the dialog, with no OK button.
    AlertDialog.Builder(activity)
      .setTitle(R.string.schedule_meeting_audio_option)
      .setSingleChoiceItems(options.map { activity.getString(it.labelResId) }.toTypedArray(), activity.audioOption!!.ordinal) { dialog, which ->
        activity.audioOption = options[which]
        activity.audioOptionCell!!.value = activity.getString(options[which].labelResId)
        dialog.dismiss()
      }
      .show()
  }
}

/** Picks the meeting's time zone. */
class TimeZoneClickListener(private val activity: ScheduleMeetingActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    TimeZonePicker.show(activity, activity)
  }
}

/** Picks a date, then a time, for [calendar] (the start or the end), in the calendar's time zone. */
class DateTimeClickListener(private val activity: ScheduleMeetingActivity, private val calendar: Calendar?) : View.OnClickListener {
  override fun onClick(view: View) {
    val calendar = calendar!!
    // The month is zero-based, as Calendar uses it, so 0 is January; setting the date keeps the
    // calendar's hour and minute.
    DatePickerDialog(activity, { _, year, month, day ->
      calendar.set(year, month, day)
      // Opens only after a date is picked, filled with the calendar's time in a 12-hour view;
      // seconds are left as they were.
      TimePickerDialog(activity, { _, hour, minute ->
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        activity.refreshDateTimeViews()
      }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
      // Redraws right after the date is set, so the new date shows even if the time dialog is
      // cancelled.
      activity.refreshDateTimeViews()
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
  }
}
