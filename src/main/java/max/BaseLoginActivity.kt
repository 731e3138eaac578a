package max

import com.cysadex.login.frontend.PreLoginActivity
import org.koin.core.component.get

/**
 * A screen of one stage of the login. Starting the login adds the app's account through the
 * AccountManager; its result comes back to [onLoginFailed] or finishes the screen.
 */
abstract class BaseLoginActivity(val stage: Stage) : PreLoginActivity(0) {
  enum class Stage { POST_CDAP }

  val brandingUtils: BrandingUtils get() = get()

  /** Set when the screen is shown again after the user came back to it. */
  var resumedOnBack = false
    private set

  fun settings(): AppSettings = get()

  fun startLogin() {
    LOG.log("Start login from stage $stage", 4)
    addAccount()
  }

  /** The stage after the terms is the login itself. */
  fun moveToNextStage() = startLogin()

  fun abortLogin() {
    LOG.log("Abort login at stage $stage", 4)
    finish()
  }

  fun handleResumeOnBack() {
    resumedOnBack = false
  }

  override fun onRestart() {
    super.onRestart()
    resumedOnBack = true
  }
}
