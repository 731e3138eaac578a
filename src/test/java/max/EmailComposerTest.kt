/*
 * Checks that EmailComposer offers the mail apps able to handle a mailto send and starts the
 * chosen one with the address. It also checks that with none it shows a message, and that each
 * path records an analytics event. A resolved app is registered with the shadow package manager,
 * composeEmail is called, and the resulting dialog's list or message is inspected.
 */
package max

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cysadex.cp.unyc.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EmailComposerTest {
  /**
   * JUnit creates a new instance for each test, so each test gets its own activity and composer.
   */
  private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
  /**
   * The same Analytics instance the composer is given, so the events it records can be read back.
   */
  private val analytics: Analytics = GlobalContext.get().get()
  private val composer = EmailComposer(activity, analytics)

  /**
   * Runs the looper first so the dialog that composeEmail posts is shown.
   */
  private fun lastDialog(): AlertDialog {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowDialog.getLatestDialog() as AlertDialog
  }

  @Test
  fun composingOffersTheMailAppsAndSendsTheAddressToThePickedOne() {
    val mail = ResolveInfo().apply {
      nonLocalizedLabel = "Mail"
      activityInfo = ActivityInfo().apply {
        packageName = "com.example.mail"; name = "com.example.mail.Compose"
        applicationInfo = ApplicationInfo().apply { packageName = "com.example.mail" }
      }
    }
    // Registers the app only for a SENDTO intent with a mailto: URI, so the composer's query must
    // match that intent to list it.
    shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail)

    composer.composeEmail("ann@example.com", ContactAddressType.CALL_HISTORY)
    val list = lastDialog().listView
    assertEquals(1, list.adapter.count)
    // Builds row 0 with a throwaway parent to check its label and icon.
    val row = list.adapter.getView(0, null, FrameLayout(activity))
    assertEquals("Mail", row.findViewById<TextView>(R.id.app_name).text.toString())
    assertNotNull(row.findViewById<ImageView>(R.id.app_image).drawable)

    // Picking the row must start a plain-text SEND intent aimed at the app's package, with the
    // address as a one-item EXTRA_EMAIL array.
    list.performItemClick(row, 0, 0)
    val sent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_SEND, sent.action)
    assertEquals("com.example.mail", sent.`package`)
    assertEquals("text/plain", sent.type)
    assertArrayEquals(arrayOf("ann@example.com"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL))
    val event = analytics.events.last()
    // The CALL_HISTORY type is reported as From "Call history".
    assertEquals("Contact emailed" to mapOf("From" to "Call history"), event.name to event.properties)
  }

  @Test
  fun withNoMailAppItSaysSoAndReportsTheFailure() {
    // No resolve info is registered in this test, so no mail app is found.
    composer.composeEmail("ann@example.com", ContactAddressType.MEETING_INCOMING)
    val message = lastDialog().findViewById<TextView>(android.R.id.message)!!
    assertEquals(activity.getString(R.string.no_email_client_message), message.text.toString())
    val event = analytics.events.last()
    assertEquals("User - Email - Open composer", event.name)
    // MEETING_INCOMING is reported as "Incoming meeting" alongside the failure result.
    assertEquals(mapOf("Result" to "Failure - No application", "From" to "Incoming meeting"), event.properties)
    // Nothing is started when there is no app to pick.
    assertEquals(null, shadowOf(activity).nextStartedActivity)
  }
}
