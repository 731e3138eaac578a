/*
 * Lists the meeting request failures, each tied to a string resource. show puts that message up as
 * a long toast over the given context.
 */
package max

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.cysadex.cp.unyc.R

/** What went wrong with a meeting request; [show] tells the user. */
enum class MeetingError(@StringRes val messageResId: Int) {
  START_DATE_IN_THE_PAST(R.string.meeting_error_start_date_in_the_past),
  MEETING_PROCESSOR_IS_NULL(R.string.meeting_error_service_unavailable),
  MEETING_NOT_FOUND(R.string.meeting_error_meeting_not_found),
  UNKNOWN(R.string.meeting_error_unknown);

  fun show(context: Context) {
    Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show()
  }
}
