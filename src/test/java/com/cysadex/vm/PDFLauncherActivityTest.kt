/*
 * Covers the screen that hands a fax PDF to an external viewer. It starts an ACTION_VIEW intent as
 * a new document and stays put on the resume that follows. When it resumes again after the viewer,
 * it starts the splash screen and finishes. It also goes straight to the splash screen when
 * restored from saved state or when no viewer can take the intent.
 */
package com.cysadex.vm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cysadex.global.frontend.SplashScreenActivity
import com.cysadex.vm.frontend.PDFLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PDFLauncherActivityTest {
  /**
   * The "FilePath" string becomes the viewer intent's data URI.
   */
  private val intent = Intent(RuntimeEnvironment.getApplication(), PDFLauncherActivity::class.java)
    .putExtra("FilePath", "content://faxes/fax-1.pdf")

  @Test
  fun opensThePdfInAViewerThenGoesToTheSplashWhenTheViewerReturns() {
    val controller = Robolectric.buildActivity(PDFLauncherActivity::class.java, intent).setup()
    val viewer = shadowOf(controller.get()).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, viewer.action)
    assertEquals(Uri.parse("content://faxes/fax-1.pdf"), viewer.data)
    assertEquals("application/pdf", viewer.type)
    assertTrue(viewer.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT != 0)
    // The first resume, right after the viewer was started, keeps the screen.
    assertNull(shadowOf(controller.get()).nextStartedActivity)
    assertFalse(controller.get().isFinishing)
    // A full pause, stop, restart and resume cycle stands for coming back from the viewer. This
    // second resume is the one that leaves.
    controller.pause().stop().restart().start().resume()
    assertEquals(SplashScreenActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    assertTrue(controller.get().isFinishing)
  }

  @Test
  fun recreatedFromSavedStateOrWithNoPdfViewerItGoesToTheSplash() {
    // Passing a non-null Bundle makes the activity start as if recreated from saved state.
    val controller = Robolectric.buildActivity(PDFLauncherActivity::class.java, intent).setup(Bundle())
    assertEquals(SplashScreenActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    assertTrue(controller.get().isFinishing)

    // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
    // resolves an intent. That stands for a device with no PDF viewer.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    val noViewer = Robolectric.buildActivity(PDFLauncherActivity::class.java, intent).setup().get()
    assertEquals(SplashScreenActivity::class.java.name, shadowOf(noViewer).nextStartedActivity.component!!.className)
    assertTrue(noViewer.isFinishing)
  }
}
