package max

import android.app.Activity
import android.content.Intent
import com.cysadex.main.frontend.MainActivity

/** Where the app can be sent. */
enum class Destination(@JvmField val screen: Class<out Activity>) {
  /** The main screen. */
  DEFAULT(MainActivity::class.java),
}

/** Opens the app's destinations. */
object Navigator {
  /** Opens [destination] from [activity], with the intent flags given. */
  fun open(activity: Activity, destination: Destination, flags: Int) {
    activity.startActivity(Intent(activity, destination.screen).addFlags(flags))
  }
}
