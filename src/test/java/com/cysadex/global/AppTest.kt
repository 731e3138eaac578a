package com.cysadex.global

import android.widget.TextView
import com.cysadex.cp.unyc.R
import com.cysadex.global.frontend.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
  @Test
  fun startsKoinAndTheLauncher() {
    val app = RuntimeEnvironment.getApplication()
    assertEquals(App::class.java, app.javaClass)
    assertNotNull(GlobalContext.getOrNull())
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
    assertEquals(app.getString(R.string.app_name), (splash.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
  }
}
