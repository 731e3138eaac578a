/*
 * Robolectric tests of three small helpers: the order CalendarDistanceComparator gives around a
 * reference time, Counter's running sum, and MeteredNetworkUtil telling a mobile network from
 * Wi-Fi through the shadowed ConnectivityManager.
 */
package max

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SmallHelpersTest {
  private fun at(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }

  @Test
  fun calendarsSortLatestFirstByDistanceToTheReference() {
    // Around a reference of 100, both 90 and 110 are 10 away, yet 110 comes first: the result 150,
    // 110, 100, 90 is latest first.
    val sorted = listOf(at(90), at(150), at(100), at(110)).sortedWith(CalendarDistanceComparator(at(100)))
    assertEquals(listOf(150L, 110L, 100L, 90L), sorted.map { it.timeInMillis })
  }

  @Test
  fun counterAccumulates() {
    val counter = Counter()
    counter.add(3)
    counter.add(-1)
    counter.add(Int.MAX_VALUE)
    // Kotlin Int addition wraps, so the expected value is Int.MIN_VALUE + 1 (3 - 1 + MAX_VALUE),
    // and the sum has to wrap the same way.
    assertEquals(2 + Int.MAX_VALUE, counter.sum)
  }

  @Test
  fun meteredNetworkIsToldFromAnUnmeteredOne() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Each call replaces the active network with a connected one of the given type.
    fun connect(type: Int) = shadowOf(manager).setActiveNetworkInfo(
      ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    connect(ConnectivityManager.TYPE_MOBILE)
    assertTrue(MeteredNetworkUtil.isMetered(manager))
    connect(ConnectivityManager.TYPE_WIFI)
    assertFalse(MeteredNetworkUtil.isMetered(manager))
  }
}
