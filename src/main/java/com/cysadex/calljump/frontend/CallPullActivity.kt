package com.cysadex.calljump.frontend

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cysadex.call.frontend.CallScreen
import com.cysadex.cp.unyc.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import max.Analytics
import max.BaseActivity
import max.CallJumpService
import max.CallPullResult
import max.CallRegistrar
import max.ClickRouter
import max.Connectivity
import max.JumpableCall
import max.Logger
import max.ServiceManagerHolder
import max.SipManager
import max.Toaster
import org.koin.core.component.get
import org.koin.java.KoinJavaComponent
import kotlin.coroutines.Continuation

class CallPullBinding(
  @JvmField val jumpButton: Button,
  @JvmField val statusText: TextView,
  @JvmField val progressView: View,
  @JvmField val callDetailsView: View,
)

/**
 * Offers to pull ("jump") to this phone the call the user has on another device (its id is the
 * intent's "call id"). Once pulled, the call goes on in the call screen.
 */
class CallPullActivity : BaseActivity() {
  @JvmField
  val connectivity: Lazy<Connectivity> = KoinJavaComponent.inject(Connectivity::class.java)

  @JvmField
  val toaster: Lazy<Toaster> = KoinJavaComponent.inject(Toaster::class.java)

  @JvmField
  val callRegistrar: Lazy<CallRegistrar> = KoinJavaComponent.inject(CallRegistrar::class.java)

  @JvmField
  val sessionProvider: Lazy<ServiceManagerHolder> = KoinJavaComponent.inject(ServiceManagerHolder::class.java)

  @JvmField
  var callToJump: JumpableCall? = null

  private lateinit var binding: CallPullBinding

  fun getBinding() = binding

  fun getUserActionLog(): Logger = LOG

  fun getAnalytics(): Analytics = get()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.call_pull)
    binding = CallPullBinding(findViewById(R.id.call_pull_jump), findViewById(R.id.call_pull_status),
      findViewById(R.id.call_pull_progress), findViewById(R.id.call_pull_details))
    callToJump = intent.getStringExtra("call id")?.let { JumpableCall(it) }
    binding.jumpButton.setOnClickListener(ClickRouter(this, 4))
  }

  /** The pull did not happen: the call can be pulled again. */
  fun onPullFailed() {
    binding.jumpButton.isEnabled = true
    binding.statusText.setText(R.string.call_status_pull_failed)
    binding.progressView.visibility = View.GONE
    binding.callDetailsView.visibility = View.VISIBLE
  }

  companion object {
    @JvmField
    val LOG = Logger(CallPullActivity::class.java)
  }
}

/** Tells the pull screen, on its thread, when a pull could not be made. */
class CallPullCallback(private val activity: CallPullActivity, private val handler: Handler, private val toaster: Toaster) : CallPullResult {
  override fun onPullResult(success: Boolean) {
    if (success) return
    handler.post {
      toaster.show(R.string.call_jump_failed)
      activity.onPullFailed()
    }
  }
}

/** Waits for the call being pulled to arrive, then shows it in the call screen in place of the pull screen. */
class CallPullStatusObserver(
  private val activity: CallPullActivity,
  private val binding: CallPullBinding,
  completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val callId = CallJumpService.Holder.instance.pulledCalls.first()
    binding.statusText.setText(R.string.call_status_pulled)
    activity.startActivity(Intent(activity, CallScreen::class.java).putExtra(SipManager.EXTRA_CALL_ID, callId))
    activity.finish()
  }
}
