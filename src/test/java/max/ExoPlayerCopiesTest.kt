/*
 * Checks small pieces of playback and scheduling code against expected values: an EBML reader that
 * joins bytes into one number, a seek map built from parallel position and time arrays, a
 * volume-change invoker, and the scheduler's factory. The input helper keeps its read cursor in a
 * closure, so successive reads on one input consume bytes in order and a read past the end fails.
 */
package max

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorInput
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.SeekPoint
import com.google.android.exoplayer2.upstream.DataReader
import com.google.android.exoplayer2.util.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExoPlayerCopiesTest {
  /**
   * Each value is cut to a byte, so 0xFF is stored as -1 but still reads back as 255 inside an
   * unsigned number.
   */
  private fun input(vararg bytes: Int): DefaultExtractorInput {
    val data = ByteArray(bytes.size) { bytes[it].toByte() }
    var at = 0
    // Copies at most the bytes still left and moves at forward; once at reaches the end it answers
    // end of input, which a full read turns into an EOFException.
    val reader = DataReader { target, offset, length ->
      if (at == data.size) C.RESULT_END_OF_INPUT
      else minOf(length, data.size - at).also { data.copyInto(target, offset, at, at + it); at += it }
    }
    return DefaultExtractorInput(reader, 0, data.size.toLong())
  }

  @Test
  fun ebmlBytesAreReadAsOneBigEndianUnsignedNumber() {
    val source = input(0x01, 0x02, 0xFF, 0x80, 0x00)
    val reader = EbmlReader()
    // 0x01 0x02 gives 1*256+2 = 258; the next call starts at byte 2, because the cursor is shared,
    // and gives 0xFF8000.
    assertEquals(258L, reader.readBytesAsLong(source, 2))
    assertEquals(0xFF8000L, reader.readBytesAsLong(source, 3))
    // Eight 0xFF bytes fill all 64 bits, so the signed Long comes out as -1 rather than
    // overflowing.
    assertEquals(-1L, EbmlReader().readBytesAsLong(input(*IntArray(8) { 0xFF }), 8))
    // All five bytes are already used, so even one more byte cannot be read.
    assertTrue(runCatching { reader.readBytesAsLong(source, 1) }.exceptionOrNull() is java.io.EOFException)
  }

  @Test
  fun chunkSeekMapFindsTheSurroundingPointsFromAPrependedStart() {
    // Positions 100, 200 and 300 at times 1000, 2000 and 3000; the first time is not zero, so a
    // start point (0, 0) is put ahead of them.
    val map = ChunkSeekMap(longArrayOf(100, 200, 300), longArrayOf(1000, 2000, 3000), 4000)
    assertTrue(map.isSeekable)
    assertEquals(4000L, map.durationUs)
    // 500 lies between 0 and 1000, so the pair is the start point and the first chunk.
    assertEquals(SeekMap.SeekPoints(SeekPoint(0, 0), SeekPoint(1000, 100)), map.getSeekPoints(500))
    assertEquals(SeekMap.SeekPoints(SeekPoint(1000, 100), SeekPoint(2000, 200)), map.getSeekPoints(1500))
    // A time equal to a point's time gives that point alone, and a time past the last point gives
    // the last point alone.
    assertEquals(SeekMap.SeekPoints(SeekPoint(2000, 200)), map.getSeekPoints(2000))
    assertEquals(SeekMap.SeekPoints(SeekPoint(3000, 300)), map.getSeekPoints(9000))
    // A first time of zero adds no start point; a time before it stays on the first point.
    val fromZero = ChunkSeekMap(longArrayOf(5, 50), longArrayOf(0, 10), 20)
    assertEquals(SeekMap.SeekPoints(SeekPoint(0, 5), SeekPoint(10, 50)), fromZero.getSeekPoints(-3))
    // With no points and an unset duration, the map is not seekable and any lookup answers the
    // start point.
    val empty = ChunkSeekMap(LongArray(0), LongArray(0), C.TIME_UNSET)
    assertFalse(empty.isSeekable)
    assertEquals(SeekMap.SeekPoints(SeekPoint.START), empty.getSeekPoints(7))
    // Position and time arrays of different lengths are rejected.
    assertTrue(runCatching { ChunkSeekMap(LongArray(1), LongArray(2), 0) }.exceptionOrNull() is IllegalArgumentException)
  }

  @Test
  fun volumeChangeReachesTheListener() {
    var heard = -1f
    VolumeChangeInvoker(0.25f).invoke(object : Player.Listener { override fun onVolumeChanged(volume: Float) { heard = volume } })
    assertEquals(0.25f, heard)
  }

  @Test
  fun schedulerFactoryIsExoPlayersSharedClock() {
    // The factory must be the same instance as the default clock, not an equal copy.
    assertSame(Clock.DEFAULT, Scheduler.FACTORY)
  }
}
