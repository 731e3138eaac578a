package max

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import com.cysadex.login.frontend.LoginActivity
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Fixtures of the click handler tests: screens started and fragments shown as the app does, clicks, and what they leave. */
object ClickHandlersSupport {
  val app get() = RuntimeEnvironment.getApplication()

  inline fun <reified A : Activity> start(intent: Intent = Intent(app, A::class.java)): A =
    Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup().get()

  /** Shows [fragment] in a screen of its own. */
  fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
  }

  fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }

  fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }

  fun events(): List<String> = GlobalContext.get().get<Analytics>().events.map { it.name + it.properties }

  fun nextService(): Intent? = shadowOf(app).nextStartedService

  /** Puts the device on a network with internet, or with [on] false on one without. */
  fun online(on: Boolean = true) {
    val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
  }

  inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

  /** Logs [number] in on the app's login screen, which makes its account and the current mailbox. */
  fun logIn(number: String) = start<LoginActivity>().apply {
    findViewById<EditText>(R.id.login_number).setText(number)
    findViewById<EditText>(R.id.login_password).setText("pw")
    click(R.id.login_button)
  }
}
