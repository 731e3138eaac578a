/*
 * Robolectric tests, with native graphics, for ImageLoader: loading contact photos from bytes,
 * bitmaps, models, files and stored contact ids into image views, filling contact detail views,
 * and setting backgrounds. Loads finish asynchronously, so the helpers poll, idling the main
 * looper and sleeping until a callback arrives or a drawable appears, for up to ten seconds.
 * Success is judged by pixels: a rounded photo has a transparent corner and keeps the fill colour
 * in its middle.
 */
package max

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cysadex.cp.unyc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactPhotosTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * Looked up from Koin on every read rather than once.
   */
  private val store: ContactsStore get() = GlobalContext.get().get()

  /**
   * Gives each view a laid-out 100 by 100 size in the activity's content, idling the main looper
   * so layout has run.
   */
  private fun imageView(): ImageView {
    val view = ImageView(activity)
    activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(100, 100)) })
    shadowOf(Looper.getMainLooper()).idle()
    return view
  }

  /**
   * Encodes a 40 by 20 bitmap filled with one colour as PNG bytes, the photo the tests load.
   */
  private fun png(): ByteArray = ByteArrayOutputStream().also {
    Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2050A0.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
  }.toByteArray()

  /**
   * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks; it
   * returns quietly on timeout, leaving the caller's assertions to fail.
   */
  private fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
  }

  /** Runs [load] with a callback and returns what the callback was told. */
  private fun load(load: ((Boolean) -> Unit) -> Unit): Boolean {
    var result: Boolean? = null
    load { result = it }
    waitFor { result != null }
    // Throws if the callback never came within the wait.
    return result!!
  }

  /** The shown drawable is the photo, rounded: its corner is cut away, its middle keeps the colour. */
  private fun assertShowsRounded(view: ImageView) {
    val bitmap = (view.drawable as BitmapDrawable).bitmap
    // Shifting right by 24 keeps only the alpha byte, which must be 0 where rounding cut the
    // corner away.
    assertEquals(0, bitmap.getPixel(0, 0) ushr 24)
    // The centre pixel must still be the PNG's fill colour.
    assertEquals(0xFF2050A0.toInt(), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
  }

  @Test
  fun photosFromBytesBitmapsModelsAndFilesAreShownRounded() {
    val fromBytes = imageView()
    assertEquals(true, load { ImageLoader.loadBytes(fromBytes, png(), "ann", null, it) })
    assertShowsRounded(fromBytes)

    val fromBitmap = imageView()
    val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2050A0.toInt()) }
    assertEquals(true, load { ImageLoader.loadBitmap(fromBitmap, bitmap, "bob", it) })
    assertShowsRounded(fromBitmap)

    val fromModel = imageView()
    val contact = ContactRecord("c1", "Ann", null, png())
    assertEquals(true, load { ImageLoader.loadModel(fromModel, PhotoResult(contact, contact.photo), it) })
    assertShowsRounded(fromModel)

    val fromFile = imageView()
    val file = File.createTempFile("photo", ".png").apply { writeBytes(png()); deleteOnExit() }
    // loadFile takes no callback, so the wait is on the view's drawable instead.
    ImageLoader.loadFile(fromFile, file)
    waitFor { fromFile.drawable != null }
    assertShowsRounded(fromFile)
  }

  @Test
  fun bytesThatAreNoImageTellTheCallbackNothingWasSet() {
    // Null bytes and three bytes that are not an image both report false.
    assertEquals(false, load { ImageLoader.loadBytes(imageView(), null, "none", null, it) })
    assertEquals(false, load { ImageLoader.loadBytes(imageView(), byteArrayOf(1, 2, 3), "junk", null, it) })
  }

  @Test
  fun aStoredContactsPhotoIsLoadedByItsIdAndAContactWithoutOneLeavesTheView() {
    val id = store.saveContact(null, "Ann", "Lee", png())
    val view = imageView()
    // The stored contact's photo is found by the id that saveContact returned.
    assertEquals(true, load { ImageLoader.loadUrl(view, id, it, 0) })
    assertShowsRounded(view)

    var told = false
    val noPhoto = imageView()
    // For a contact saved without a photo the callback is not expected to run, so there is nothing
    // to wait on.
    ImageLoader.loadUrl(noPhoto, store.saveContact(null, "Bob", null, null), { told = true; Unit }, 0)
    // Instead of waitFor, a fixed twenty rounds of idling and 10 ms sleeps give the load time
    // before checking that nothing was set.
    repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    assertEquals(false, told)
    assertNull(noPhoto.drawable)
  }

  @Test
  fun bindDetailsFillsTheNamesAndThePhoto() {
    val name = TextView(activity)
    val secondary = TextView(activity)
    val description = TextView(activity)
    val photo = imageView()
    val details = ContactDetails("ann lee", "Ann Lee (work)", store.saveContact(null, "Ann", "Lee", png()))
    ImageLoader.bindDetails(ContactViews(name, photo, secondary, description), details)
    assertEquals("ann lee", name.text.toString())
    assertEquals("Ann Lee (work)", secondary.text.toString())
    // The description view gets the initials AL, while the photo comes from the stored contact and
    // arrives later.
    assertEquals("AL", description.text.toString())
    waitFor { photo.drawable is BitmapDrawable }
    assertShowsRounded(photo)

    // A secondary name that repeats the name is hidden; an empty name leaves the texts alone.
    ImageLoader.bindDetails(ContactViews(name, null, secondary, null), ContactDetails("Bob", "Bob"))
    assertEquals(View.GONE, secondary.visibility)
    ImageLoader.bindDetails(ContactViews(name, null), ContactDetails(""))
    // The name text stays "Bob" from the call before.
    assertEquals("Bob", name.text.toString())
  }

  @Test
  fun backgroundsAreTheCircleOrTheGivenDrawable() {
    val frame = FrameLayout(activity)
    ImageLoader.applyBackground(frame, false, R.drawable.account_other)
    // createdFromResId tells which drawable resource the background was made from.
    assertEquals(R.drawable.account_other, shadowOf(frame.background).createdFromResId)
    ImageLoader.applyCircleBackground(frame, true)
    // The circle call replaces the earlier background with circle_background.
    assertEquals(R.drawable.circle_background, shadowOf(frame.background).createdFromResId)
    assertNotNull(frame.background)
  }
}
