package max

import android.content.Intent

/** Picks the screen that a launch of the mailbox opens, from the intent that would open the main one. */
fun interface LaunchRouter {
  fun route(intent: Intent): Intent
}
