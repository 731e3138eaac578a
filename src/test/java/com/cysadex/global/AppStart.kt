package com.cysadex.global

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command, not a test (the test command leaves it out): launches the manifest's
 * launcher, or the activity named by -Dactivity with the extras of -Dextras=key=value,..., with the
 * App started and the manifest's services bound as the host binds them, follows the screens it starts, and prints
 * the one it lands on with its texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val context = RuntimeEnvironment.getApplication()
    val name = System.getProperty("activity")
    var intent: Intent? =
      if (name.isNullOrEmpty()) context.packageManager.getLaunchIntentForPackage(context.packageName)
      else Intent().setClassName(context, name)
    System.getProperty("extras")?.split(',')?.filter { it.contains('=') }?.forEach {
      intent!!.putExtra(it.substringBefore('='), it.substringAfter('='))
    }
    // The host's part for bound services, as Android does: a screen that binds one gets its binder.
    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SERVICES).services?.forEach {
      val component = ComponentName(context, it.name)
      @Suppress("UNCHECKED_CAST")
      val service = Robolectric.setupService(Class.forName(it.name) as Class<Service>)
      val bind = Intent().setComponent(component)
      shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.onBind(bind))
    }
    var activity: Activity? = null
    for (hop in 0 until 10) {
      val next = intent ?: break
      val component = next.component ?: break
      if (context.packageManager.queryIntentActivities(next, 0).isEmpty() && hop > 0) break
      @Suppress("UNCHECKED_CAST")
      val type = Class.forName(component.className) as Class<Activity>
      activity = Robolectric.buildActivity(type, next).setup().get()
      intent = shadowOf(activity).nextStartedActivity
      if (!activity.isFinishing) break
    }
    println("Activity: " + activity?.javaClass?.name)
    activity?.window?.decorView?.let { texts(it) }?.forEach { println("  " + it) }
  }

  private fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
  }
}
