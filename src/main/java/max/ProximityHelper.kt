package max

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.core.content.ContextCompat

/** Hears whether the device's screen is locked. */
interface ScreenLockListener {
    fun onScreenLockChanged(screenLocked: Boolean)
}

/**
 * For a call screen: while the phone is held to the ear (the proximity sensor reads near) touches
 * are to be ignored, and the screen lock's changes go to [listener]. With [ignoreProximity] the
 * sensor is not used.
 */
class ProximityHelper(
    private val context: Context,
    private val listener: ScreenLockListener,
    ignoreProximity: Boolean,
) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val sensor: Sensor? = if (ignoreProximity) null else sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)

    /** The screen is kept on while the sensor is used, so the ear, not a timeout, turns it off. */
    val keepScreenOn: Boolean = sensor != null

    /** True while something is near the sensor. */
    var ignoreTouches = false
        private set

    private var registered = false

    private val lockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = reportLock()
    }

    private fun reportLock() {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        listener.onScreenLockChanged(keyguard.isKeyguardLocked)
    }

    fun register() {
        if (registered) return
        registered = true
        sensor?.let { sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        ContextCompat.registerReceiver(context, lockReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        reportLock()
    }

    /** Stops using the sensor; touches count again. */
    fun release() {
        sensorManager?.unregisterListener(this)
        ignoreTouches = false
    }

    fun unregister() {
        release()
        if (registered) context.unregisterReceiver(lockReceiver)
        registered = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        ignoreTouches = event.values[0] < (sensor?.maximumRange ?: 0f)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
