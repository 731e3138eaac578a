package max

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar
import java.util.TimeZone
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The name the scheduled meetings list gives [DateTimeUtils]. */
typealias TimeUtils = DateTimeUtils

/** Dates and times as the meeting screens show them, in a given time zone, in the user's format. */
object DateTimeUtils : KoinComponent {
  /** The date, a space and the time; the zone's short name follows when [showTimeZone]. */
  fun formatDateTime(context: Context, timeZone: TimeZone, millis: Long, showTimeZone: Boolean): String =
    formatDate(context, timeZone, millis, false) + " " + formatTime(context, timeZone, millis) + zoneSuffix(timeZone, millis, showTimeZone)

  fun formatDate(context: Context, timeZone: TimeZone, millis: Long, showTimeZone: Boolean): String {
    val format = DateFormat.getMediumDateFormat(context)
    format.timeZone = timeZone
    return format.format(millis) + zoneSuffix(timeZone, millis, showTimeZone)
  }

  fun formatTime(context: Context, timeZone: TimeZone, millis: Long): String {
    val format = DateFormat.getTimeFormat(context)
    format.timeZone = timeZone
    return format.format(millis)
  }

  /** Whether [millis] falls on the current day in [timeZone]. */
  fun isToday(millis: Long, timeZone: TimeZone): Boolean {
    val day = Calendar.getInstance(timeZone).apply { timeInMillis = millis }
    val today = Calendar.getInstance(timeZone).apply { timeInMillis = get<Clock>().currentTimeMillis() }
    return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
  }

  /** Moves [calendar] to [timeZone] keeping its wall-clock date and time: 10:00 stays 10:00. */
  fun setTimeZone(calendar: Calendar, timeZone: TimeZone) {
    val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    val values = fields.map { calendar.get(it) }
    calendar.timeZone = timeZone
    fields.forEachIndexed { i, field -> calendar.set(field, values[i]) }
    calendar.set(Calendar.MILLISECOND, 0)
  }

  private fun zoneSuffix(timeZone: TimeZone, millis: Long, show: Boolean): String =
    if (show) " " + timeZone.getDisplayName(timeZone.inDaylightTime(java.util.Date(millis)), TimeZone.SHORT) else ""
}
