/*
 * Starts MessageActivity with title and message extras and finds the dialog fragment it shows by
 * tag. The test checks both texts and that pressing the dialog finishes the activity. Leaving out
 * either extra makes setup throw NullPointerException.
 */
package com.cysadex.util.frontend

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import max.Dialogs.press
import max.Dialogs.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
  @Test
  fun showsItsTitleAndMessageAndClosesOnOk() {
    val screen = start(MessageActivity::class.java, Intent().putExtra(MessageActivity.TITLE, "Offline").putExtra(MessageActivity.MESSAGE, "No network"))
    // The fragment is looked up by this exact tag string, and its dialog is cast to the AppCompat
    // AlertDialog.
    val dialog = (screen.supportFragmentManager.findFragmentByTag("com.cysadex.login.DialogFragment") as DialogFragment).dialog as androidx.appcompat.app.AlertDialog
    assertEquals("No network", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    assertEquals("Offline", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    dialog.press()
    assertTrue(screen.isFinishing)
  }

  @Test
  fun failsWithoutItsTitleOrMessage() {
    // Each intent lacks one of the two extras.
    for (intent in listOf(Intent().putExtra(MessageActivity.MESSAGE, "m"), Intent().putExtra(MessageActivity.TITLE, "t"))) {
      assertThrows(NullPointerException::class.java) { Robolectric.buildActivity(MessageActivity::class.java, intent).setup() }
    }
  }
}
