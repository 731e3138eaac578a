/*
 * Runs helper copies against real Android and library types under Robolectric: an emoji-aware key
 * listener, a theme-overlay wrapper, a content receiver, an animation listener, a constraints
 * value, a Koin definition and providers, an account profile builder and a Play services error
 * handler. The Koin test relies on Koin having been started already, since GlobalContext.get()
 * throws otherwise. Fakes record what reaches them, such as keys passed on or notifications shown,
 * so the assertions check both the result and what was forwarded.
 */
package max

import android.accounts.Account
import android.animation.ValueAnimator
import android.app.Application
import android.content.ClipData
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.net.Uri
import android.os.Message
import android.os.PowerManager
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.KeyListener
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.collection.ArraySet
import androidx.core.view.ContentInfoCompat
import androidx.emoji2.text.EmojiMetadata
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiSpan
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.context.GlobalContext
import org.koin.core.error.ClosedScopeException
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.android.material.R as MaterialR

@RunWith(RobolectricTestRunner::class)
class LibraryCopiesOnAndroidTest {
  private val app: Application = RuntimeEnvironment.getApplication()

  @Test
  fun emojiKeyListenerDeletesAnEmojiWholeAndPassesOtherKeysOn() {
    val passed = mutableListOf<Int>()
    val listener = EmojiKeyListener(object : KeyListener {
      override fun getInputType() = 0
      override fun onKeyDown(v: View?, t: Editable?, code: Int, e: KeyEvent?) = false.also { passed.add(code) }
      override fun onKeyUp(v: View?, t: Editable?, code: Int, e: KeyEvent?) = false
      override fun onKeyOther(v: View?, t: Editable?, e: KeyEvent?) = false
      override fun clearMetaKeyState(v: View?, t: Editable?, states: Int) {}
    })
    // Built by reflection with accessibility switched on, from a null repo and 0, only to back the
    // span set on the text.
    val metadata = EmojiMetadata::class.java.getDeclaredConstructor(MetadataRepo::class.java, Int::class.javaPrimitiveType)
      .apply { isAccessible = true }.newInstance(null, 0)
    // The text is a, a two-char surrogate pair spanned at 1..3, then b; cursor 3 sits right after
    // the span and cursor 1 right before it.
    fun text(cursor: Int) = SpannableStringBuilder("a\uD83D\uDE00b").apply {
      setSpan(TypefaceEmojiSpan(metadata), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      Selection.setSelection(this, cursor)
    }
    fun press(t: Editable, code: Int) = listener.onKeyDown(null, t, code, KeyEvent(KeyEvent.ACTION_DOWN, code))

    val back = text(3)
    assertTrue(press(back, KeyEvent.KEYCODE_DEL))
    assertEquals("ab", back.toString())
    val forward = text(1)
    assertTrue(press(forward, KeyEvent.KEYCODE_FORWARD_DEL))
    assertEquals("ab", forward.toString())
    // Trace: at cursor 4 the char before is b, not the span, so DEL is not handled, the text stays
    // whole and the key reaches the wrapped listener; that is why passed holds DEL, while the two
    // handled deletions never reach it.
    val apart = text(4)
    assertFalse(press(apart, KeyEvent.KEYCODE_DEL))
    assertEquals("a\uD83D\uDE00b", apart.toString())
    press(text(3), KeyEvent.KEYCODE_A)
    assertEquals(listOf(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_A), passed)
  }

  @Test
  fun themeOverlayWrapsOnceAndTheViewThemeWins() {
    val overlay = Robolectric.buildAttributeSet()
      .addAttribute(MaterialR.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build()
    // An overlay attribute wraps the context in a ContextThemeWrapper with that style; wrapping
    // that result again returns it unchanged, and no overlay attribute returns the original
    // context.
    val wrapped = ThemeOverlayHelper.wrap(app, overlay, 0, 0)
    assertEquals(MaterialR.style.ThemeOverlay_MaterialComponents_Dark, (wrapped as ContextThemeWrapper).themeResId)
    assertSame(wrapped, ThemeOverlayHelper.wrap(wrapped, overlay, 0, 0))
    assertSame(app, ThemeOverlayHelper.wrap(app, Robolectric.buildAttributeSet().build(), 0, 0))

    fun background(context: Context) = TypedValue().also { context.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
    // When the attributes also carry android:theme, that theme decides the background, matching a
    // plain wrapper around the Light overlay rather than the Dark one.
    val withViewTheme = Robolectric.buildAttributeSet()
      .addAttribute(MaterialR.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
      .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light").build()
    assertNotEquals(background(wrapped), background(ThemeOverlayHelper.wrap(app, withViewTheme, 0, 0)))
    assertEquals(background(ContextThemeWrapper(app, MaterialR.style.ThemeOverlay_MaterialComponents_Light)),
      background(ThemeOverlayHelper.wrap(app, withViewTheme, 0, 0)))
  }

  @Test
  fun contentReceiverConsumesNothing() {
    val content = ContentInfoCompat.Builder(ClipData.newPlainText("label", "text"), ContentInfoCompat.SOURCE_CLIPBOARD).build()
    // The default receiver hands back the very same content object, so nothing was consumed.
    assertSame(content, DefaultContentReceiver.INSTANCE.onReceiveContent(content))
  }

  @Test
  fun animationFramesReportTheBoundView() {
    val view = View(app)
    var updated: View? = null
    ViewAnimationListener({ updated = it }, view).onAnimationUpdate(ValueAnimator.ofFloat(0f, 1f))
    assertSame(view, updated)
  }

  @Test
  fun constraintsCompareEveryFieldAndShareTheirTriggers() {
    val builder = Constraints.Builder().apply { contentUriTriggers.add(Uri.parse("content://com.android.contacts"), true) }
    val withTrigger = Constraints(builder)
    assertTrue(withTrigger.hasContentUriTriggers())
    assertFalse(Constraints.DEFAULT_CONSTRAINTS.hasContentUriTriggers())
    assertNotEquals(Constraints.DEFAULT_CONSTRAINTS, withTrigger)
    // A copy built from withTrigger equals it with the same hash, and setting charging on the copy
    // alone breaks equality, so charging takes part in equals.
    val copy = Constraints(withTrigger)
    assertEquals(withTrigger, copy)
    assertEquals(withTrigger.hashCode(), copy.hashCode())
    copy.charging = true
    assertNotEquals(withTrigger, copy)
  }

  @Test
  fun contextDefinitionGivesTheApplication() {
    assertSame(app, ContextToApplication(app).invoke(null, null))
    // The definition casts the given context to Application: a ContextWrapper around the app is
    // rejected with ClassCastException instead of being unwrapped.
    assertThrows(ClassCastException::class.java) { ContextToApplication(ContextWrapper(app)).invoke(null, null) }
  }

  @Test
  fun accountProfileAsksForExactlyItsScopes() {
    val scopes = ArraySet<Scope>().apply { add(Scope("email")); add(Scope("profile")) }
    val profile = AccountProfile.Builder().apply { account = Account("user@example.com", "com.google"); extras = scopes }.build()
    // allItems is a snapshot: a scope added to the source set after build shows up in identities
    // but not in allItems, and allItems rejects clear.
    assertEquals(scopes, profile.allItems)
    scopes.add(Scope("openid"))
    assertTrue(Scope("openid") in profile.identities)
    assertFalse(Scope("openid") in profile.allItems)
    assertThrows(UnsupportedOperationException::class.java) { profile.allItems.clear() }
    // With null extras allItems is empty rather than null.
    assertTrue(AccountProfile(null, null, null, null).allItems.isEmpty())
  }

  @Test
  fun playServicesHandlerNotifiesOnlyResolvableErrors() {
    var status = 0
    val shown = mutableListOf<ConnectionResult>()
    val api = object : GoogleApiAvailability() {
      override fun isGooglePlayServicesAvailable(context: Context) = status
      override fun showErrorNotification(context: Context, result: ConnectionResult) { shown.add(result) }
    }
    val handler = PlayServicesErrorHandler(api, app)
    // Pairs of message what and faked availability code; trace: only what 1 with
    // SERVICE_VERSION_UPDATE_REQUIRED ends in a notification, while SUCCESS, NETWORK_ERROR and
    // what 2 with SERVICE_MISSING show nothing.
    for ((what, code) in listOf(1 to ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, 1 to ConnectionResult.SUCCESS,
        1 to ConnectionResult.NETWORK_ERROR, 2 to ConnectionResult.SERVICE_MISSING)) {
      status = code
      handler.handleMessage(Message.obtain(handler, what))
    }
    assertEquals(listOf(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED), shown.map { it.errorCode })
    // The notification's resolution is a PendingIntent whose saved intent's data names
    // com.google.android.gms.
    val intent = shadowOf(shown[0].resolution).savedIntent
    assertTrue(intent.data.toString().contains("com.google.android.gms"))
  }

  @Test
  fun koinProvidersResolveFromTheComponentScopeOrTheRoot() {
    val koin = GlobalContext.get()
    val root = object : KoinComponent {}
    val call = koin.createScope("call-1", named("call"))
    val scoped = object : KoinScopeComponent { override val scope = call }
    // A plain component resolves from the root: the audio manager must be the same instance the
    // application returns.
    assertSame(app.getSystemService(AudioManager::class.java), AudioManagerProvider(root).invoke())
    assertSame(koin.get<PowerManager>(), PowerManagerProvider(scoped).invoke())
    // Closing the scope makes later lookups through the scoped component throw
    // ClosedScopeException instead of falling back to the root.
    call.close()
    assertThrows(ClosedScopeException::class.java) { PowerManagerProvider(scoped).invoke() }
    assertSame(koin.get<ContactsStore>(), ContactsStoreProvider(root).invoke())
    assertSame(koin.get<Analytics>(), AnalyticsFactory(root).invoke())
  }
}
