/*
 * Checks JVM-only helpers: a YubiKeyFeature minimum-version rule and its messages, an easing curve
 * adapted to an interpolator, two value classes' equals, hashCode and toString, and a counter sink
 * that must not close what it registers.
 */
package max

import androidx.constraintlayout.motion.utils.Easing
import com.yubico.yubikit.core.Version
import com.yubico.yubikit.core.application.ApplicationSession
import io.opentelemetry.api.metrics.ObservableDoubleUpDownCounter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A session with a fixed version of 5.0.0 and a no-op close, used only as the type argument the
 * feature classes require.
 */
private class Session : ApplicationSession<Session>() {
  override fun getVersion() = Version(5, 0, 0)
  override fun close() {}
}

class LibraryCopiesOnJvmTest {
  @Test
  fun yubiKeyFeatureNeedsItsMinimumFirmware() {
    // Trace against 4.3: 4.2.9 fails, 4.3.0 passes, and 0.0.1 passes too despite being lower.
    val piv = YubiKeyFeature.MinVersionFeature<Session>("PIV", 4, 3)
    assertFalse(piv.isSupported(Version(4, 2, 9)))
    assertTrue(piv.isSupported(Version(4, 3, 0)))
    assertTrue(piv.isSupported(Version(0, 0, 1)))
    assertEquals("PIV requires YubiKey 4.3.0 or later", piv.describe())
    // A feature whose isSupported is always false describes itself as unsupported rather than
    // naming a version.
    val otp = object : YubiKeyFeature<Session>("OTP") { override fun isSupported(v: Version) = false }
    assertEquals("OTP is not supported by this YubiKey", otp.describe())
  }

  @Test
  fun interpolatorFollowsTheEasingCurve() {
    assertEquals(0.3f, InterpolatorAdapter(Easing.getInterpolator("linear")).getInterpolation(0.3f), 0.001f)
    // At the midpoint decelerate runs ahead of linear and accelerate runs behind it.
    assertTrue(InterpolatorAdapter(Easing.getInterpolator("decelerate")).getInterpolation(0.5f) > 0.6f)
    assertTrue(InterpolatorAdapter(Easing.getInterpolator("accelerate")).getInterpolation(0.5f) < 0.4f)
  }

  @Test
  fun contactModificationResultsCompareByFlagAndIds() {
    val result = ContactModificationInfoResult(true, listOf(1L, 2L))
    assertEquals(result, ContactModificationInfoResult(true, listOf(1L, 2L)))
    assertEquals(result.hashCode(), ContactModificationInfoResult(true, listOf(1L, 2L)).hashCode())
    assertNotEquals(result, ContactModificationInfoResult(false, listOf(1L, 2L)))
    assertNotEquals(result, ContactModificationInfoResult(true, listOf(1L)))
    assertEquals("GetContactModificationInfoResult(hasMaXContactBeenDeleted=true, dirtyNativeContactIds=[1, 2])", result.toString())
  }

  @Test
  fun stringPairIsAValueOfItsTwoStrings() {
    val pair: StringPair = AutoValue_StringPair("Result", "Success")
    assertEquals(AutoValue_StringPair("Result", "Success"), pair)
    assertEquals(AutoValue_StringPair("Result", "Success").hashCode(), pair.hashCode())
    assertNotEquals(AutoValue_StringPair("Result", "Failure"), pair)
    assertEquals("StringPair{first=Result, second=Success}", pair.toString())
    // A null component throws NullPointerException at construction.
    assertThrows(NullPointerException::class.java) { AutoValue_StringPair(null, "Success") }
  }

  @Test
  fun counterSinkLeavesTheCounterOpen() {
    var closed = false
    // Registering must leave the counter open; closed would flip to true if register called close.
    DoubleUpDownCounterSink.register(object : ObservableDoubleUpDownCounter { override fun close() { closed = true } })
    assertFalse(closed)
  }
}
