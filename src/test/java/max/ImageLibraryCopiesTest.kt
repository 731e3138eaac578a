/*
 * Checks image helper classes against tiny hand-built headers. Readers over a byte buffer, an
 * input stream and a file descriptor each report orientation and image type through a list of
 * header parsers and a shared array pool. A bitmap fetcher hands back an in-memory drawable. The
 * byte arrays hold only headers, and the assertions show these are enough for the parsers.
 */
package max

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.ParcelFileDescriptor
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.request.Options
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ImageLibraryCopiesTest {
  /**
   * Each value is cut to a byte, so values above 0x7F, such as 0xFF, can be written as plain ints.
   */
  private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

  // A JPEG start and an EXIF segment whose one IFD entry sets orientation 6 (rotate 90).
  private val jpeg = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22) + "Exif".toByteArray() +
    bytes(0, 0, 'M'.code, 'M'.code, 0x00, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)

  // A PNG signature and IHDR whose colour type 6 carries alpha.
  private val png = bytes(0x89, 'P'.code, 'N'.code, 'G'.code, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D) +
    "IHDR".toByteArray() + bytes(0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0)

  /**
   * One parser list and one pool are reused by every reader below.
   */
  private val parsers = listOf<com.bumptech.glide.load.ImageHeaderParser>(DefaultImageHeaderParser())
  private val pool = LruArrayPool()

  @Test
  fun readersTellOrientationAndTypeOfEachKindOfSource() {
    val buffer = ImageTypeReader.ByteBufferReader(ByteBuffer.wrap(jpeg), parsers, pool)
    assertEquals(6, buffer.orientation)
    assertEquals(ImageType.JPEG, buffer.imageType)
    // With no parsers, nothing reads the header, so orientation falls back to -1.
    assertEquals(-1, ImageTypeReader.ByteBufferReader(ByteBuffer.wrap(jpeg), emptyList(), pool).orientation)

    val stream = ImageTypeReader.InputStreamImageReader(ByteArrayInputStream(jpeg), parsers, pool)
    assertEquals(6, stream.orientation)
    assertEquals(ImageType.JPEG, stream.imageType)
    // The alpha colour type in the header makes the type PNG_A rather than PNG.
    assertEquals(ImageType.PNG_A, ImageTypeReader.InputStreamImageReader(ByteArrayInputStream(png), parsers, pool).imageType)

    // A temporary file gives the descriptor reader a real file to open; it is removed when the JVM
    // exits.
    val file = File.createTempFile("image", ".png").apply { writeBytes(png); deleteOnExit() }
    val descriptor = ImageTypeReader.ParcelFileDescriptorReader(
      ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), parsers, pool)
    assertEquals(ImageType.PNG_A, descriptor.imageType)
    // The PNG carries no orientation, so the reader gives -1, as it does when no parser can tell.
    assertEquals(-1, descriptor.orientation)
  }

  @Test
  fun bitmapFetcherWrapsTheBitmapAsAMemoryResult() {
    val context = RuntimeEnvironment.getApplication()
    val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
    // fetch suspends, so runBlocking waits for its result here.
    val result = runBlocking { BitmapFetcher(bitmap, Options(context)).fetch() } as DrawableResult
    // The drawable wraps the same bitmap object, not a copy, which is reported as not sampled and
    // as coming from memory.
    assertSame(bitmap, (result.drawable as BitmapDrawable).bitmap)
    assertFalse(result.isSampled)
    assertEquals(DataSource.MEMORY, result.dataSource)
  }
}
