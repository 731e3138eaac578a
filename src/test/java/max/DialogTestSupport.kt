/*
 * Helpers shared by the dialog tests. They start activities under Robolectric, show or add
 * fragments, find the latest dialog, press buttons or list rows, and read analytics events and log
 * lines. Most helpers run the main looper afterwards, so posted work finishes before the caller
 * asserts.
 */
package max

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cysadex.settings.frontend.SettingsActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Shows screens and dialogs and presses their buttons, as a user would. */
object Dialogs {
  /**
   * Runs the tasks queued on the main looper, so work posted by clicks and transactions completes
   * before the next step.
   */
  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * setup drives the activity through creation to a resumed, visible state; idle then runs what it
   * posted.
   */
  fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle() }

  /** A plain screen to show dialogs on. */
  fun host(intent: Intent? = null): FragmentActivity = start(SettingsActivity::class.java, intent)

  /**
   * commitNow attaches the fragment synchronously, so its view exists when this returns.
   */
  fun add(fragment: Fragment, host: FragmentActivity = host()): Fragment {
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
  }

  /**
   * The show transaction is posted, not run; idle lets it commit and create the dialog, and the
   * cast fails if the fragment builds something other than an AlertDialog.
   */
  fun show(fragment: DialogFragment, host: FragmentActivity = host()): AlertDialog {
    fragment.show(host.supportFragmentManager, "dialog")
    idle()
    return fragment.dialog as AlertDialog
  }

  /**
   * The most recently shown dialog of any kind; the cast fails unless it is an AlertDialog.
   */
  fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

  /** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) and lets its handler run. */
  fun AlertDialog.press(button: Int = AlertDialog.BUTTON_POSITIVE): AlertDialog {
    // getButton returns null for a button the dialog lacks, so pressing such a button throws.
    getButton(button).performClick()
    idle()
    return this
  }

  fun AlertDialog.pick(position: Int): AlertDialog {
    // Clicks the row at position with no view, passing position again as the item id.
    listView.performItemClick(null, position, position.toLong())
    idle()
    return this
  }

  /**
   * Fetched from the Koin container on every access.
   */
  val analytics get() = GlobalContext.get().get<Analytics>()

  /** The events with that name, as their properties. */
  fun events(name: String) = analytics.events.filter { it.name == name }.map { it.properties }

  /**
   * True when any log line contains text anywhere in its message.
   */
  fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }
}
