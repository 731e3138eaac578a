/*
 * Checks that the test application is the App class and that Koin's global context exists after
 * start. It also checks that the manifest's launcher is the splash screen, and that the splash,
 * with nothing stored yet, starts the terms and privacy list and finishes itself.
 */
package com.cysadex.global

import com.cysadex.global.frontend.SplashScreenActivity
import com.cysadex.login.frontend.TermsAndPrivacyDocumentListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
  @Test
  fun startsKoinAndTheLauncherRoutesANewUserToTheTerms() {
    val app = RuntimeEnvironment.getApplication()
    assertEquals(App::class.java, app.javaClass)
    assertNotNull(GlobalContext.getOrNull())
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
    // By the time setup() returns, the splash has already started its next screen.
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
    assertEquals(TermsAndPrivacyDocumentListActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    assertTrue(splash.isFinishing)
  }
}
