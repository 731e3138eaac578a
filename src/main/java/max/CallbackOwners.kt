package max

import android.os.ResultReceiver
import android.util.Log
import android.widget.CompoundButton
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import java.util.concurrent.CopyOnWriteArrayList

// The owners of MultiCallbackAdapter's app callbacks: each creates the adapter with its kind where the callback is
// handed over.

/** A layout that tells its listener a width, in dp. */
interface TrackLayout {
  val widthListener: WidthListener?

  fun interface WidthListener {
    fun updateWidth(newParentWidth: Int)
  }
}

/** Checks that the device's location settings allow a precise fix; a failure may carry the dialog that fixes them. */
class LocationChecker(private val client: SettingsClient) {
  /** [callback] hears true when the settings are fine, else false with the request that asks the user, if any. */
  fun check(callback: (Boolean, IntentSenderRequest?) -> Unit) {
    val request = LocationSettingsRequest.Builder()
      .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build()).build()
    client.checkLocationSettings(request)
      .addOnSuccessListener { callback(true, null) }
      .addOnFailureListener(MultiCallbackAdapter(callback, 7))
  }

  companion object {
    @JvmField
    val LOG = Logger(LocationChecker::class.java)
  }
}

/** How a reported job ended; the ordinal is the result code its receivers get. */
enum class ResultStatus { SUCCESS, FAILURE, CANCELLED }

/** Hands each reported status to its listeners. */
class StatusChannel {
  fun interface Listener {
    fun sendResult(status: ResultStatus)
  }

  private val listeners = CopyOnWriteArrayList<Listener>()

  fun addListener(listener: Listener) {
    listeners.add(listener)
  }

  fun publish(status: ResultStatus) = listeners.forEach { it.sendResult(status) }
}

/** Reports a job's status to the result receivers that callers gave it. */
class StatusReporting {
  private val channel = StatusChannel()

  fun reportTo(receiver: ResultReceiver) = channel.addListener(MultiCallbackAdapter(receiver, 10))

  fun report(status: ResultStatus) = channel.publish(status)

  companion object {
    @JvmField
    val LOG = Logger(StatusReporting::class.java)
  }
}

/** An on/off state that runs change; its listeners hear each run finish, completed or not. */
class ToggleSource {
  fun interface Listener {
    fun onFinished(completed: Boolean)
  }

  private var active = false
  private val listeners = CopyOnWriteArrayList<Listener>()

  fun isActive() = active

  fun addListener(listener: Listener) {
    listeners.add(listener)
  }

  /** A run asking for [active] finished; only a completed run changes the state. */
  fun finish(active: Boolean, completed: Boolean) {
    if (completed) this.active = active
    listeners.forEach { it.onFinished(completed) }
  }
}

/** Shows a toggle source on a switch: checked while the source is active. */
class SwitchPresenter(@JvmField val source: ToggleSource, private val switch: CompoundButton) {
  /** True while the source is not active. */
  @JvmField
  var pending = !source.isActive()

  init {
    source.addListener(MultiCallbackAdapter(this, 0))
    refresh()
  }

  fun refresh() {
    switch.isChecked = !pending
  }
}

/** Why a connection flow ended. */
enum class EndReason { COMPLETED, CANCELLED }

/** A connection made through a toggle source's run: a run that doesn't complete cancels the flow. */
class ConnectionFlow(source: ToggleSource) {
  var endReason: EndReason? = null
    private set

  init {
    source.addListener(MultiCallbackAdapter(this, 1))
  }

  fun finish(reason: EndReason) {
    LOG.log("Connection flow ended: $reason", Log.INFO)
    endReason = reason
  }

  companion object {
    @JvmField
    val LOG = Logger(ConnectionFlow::class.java)
  }
}

/** Maps times through its adjuster. */
class TimeMapper(private val adjuster: Adjuster) {
  fun interface Adjuster {
    fun adjust(time: Long): Long
  }

  fun map(time: Long) = adjuster.adjust(time)
}

/** Converts the server's times to this device's clock, by the offset between the two clocks. */
class TimeConverter(private val offsetMs: Long) {
  val mapper = TimeMapper(MultiCallbackAdapter(this, 8))

  fun convert(time: Long) = time + offsetMs
}
