package max

import android.content.Context
import android.os.Binder
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * What binding the app's service gives a screen: the meeting back end, while meetings are on, and
 * the account the app runs for.
 */
class ServiceBinder(private val context: Context) : Binder(), KoinComponent {
  /** Null while meetings are off (no meeting key from the branding). */
  fun getMeetingProcessor(): MeetingProcessor? =
    if (get<MeetingOptions>().isEnabled()) get<MeetingProcessor>() else null

  /** The user's name as meetings show it: the current mailbox's number, or empty when logged out. */
  fun getDisplayName(): String = get<MailboxProvider>().getCurrentMailbox()?.getAsString("number") ?: ""
}
