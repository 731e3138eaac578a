/*
 * Tests sign-in, silent sign-in and sign-out on the AzureAuthProvider held in Koin. Sign-in needs
 * a stored client id and network access, which online() turns on. When it succeeds, it writes a
 * configuration file with the client id, records a login type and sets the account. Sign-out
 * reverses all of this, and the static accountClient is cleared after every test so that no client
 * carries over between tests.
 */
package com.cysadex.login

import android.app.Activity
import max.AppSettings
import max.AuthError
import max.AuthResult
import max.AzureAuthProvider
import max.ClickHandlersSupport.online
import max.Result
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AzureAuthProviderTest {
  private val app = RuntimeEnvironment.getApplication()
  private val provider: AzureAuthProvider get() = GlobalContext.get().get()
  /**
   * A getter, so each access builds a new resumed activity.
   */
  private val activity get() = Robolectric.buildActivity(Activity::class.java).setup().get()

  /**
   * Stores the client id that sign-in copies into the configuration file and into the scope.
   */
  private fun withClientId() = GlobalContext.get().get<AppSettings>().putString(AppSettings.CLIENT_ID_KEY, "client-1")

  @After
  fun dropClient() {
    // accountClient is static, so without this it would survive into the next test.
    AzureAuthProvider.accountClient = null
  }

  @Test
  fun signInWritesTheConfigurationThenSilentSignInAndSignOutUseTheAccount() {
    online()
    withClientId()
    val results = mutableListOf<Result<AuthResult, out Throwable>>()
    // The callback has already run by the time signIn returns, as the single-result check just
    // after shows.
    provider.signIn(activity) { results.add(it) }
    val config = JSONObject(provider.configFile.readText())
    assertEquals("client-1", config.getString("client_id"))
    assertEquals(1, GlobalContext.get().get<AppSettings>().getInt(AppSettings.LOGIN_TYPE_KEY, 0))
    val signedIn = results.single() as Result.Success
    assertNotNull(provider.account)
    assertEquals(listOf("api://client-1/CommPortal.Login"), provider.scopes())

    provider.trySilentSignIn { results.add(it) }
    assertEquals(signedIn.value.username, (results[1] as Result.Success).value.username)

    var signedOut: Boolean? = null
    // Sign-out reports true, clears the account, deletes the file and clears the static client.
    provider.signOut { signedOut = it }
    assertEquals(true, signedOut)
    assertNull(provider.account)
    assertFalse(provider.configFile.exists())
    assertNull(AzureAuthProvider.accountClient)

    // A client id changed since the file was written (the app started again) writes it anew.
    provider.initialize { }
    // With the client dropped, the next sign-in picks up client-2. Both the rewritten file and the
    // username ending "@client-2" show this.
    AzureAuthProvider.accountClient = null
    GlobalContext.get().get<AppSettings>().putString(AppSettings.CLIENT_ID_KEY, "client-2")
    provider.signIn(activity) { results.add(it) }
    assertEquals("client-2", JSONObject(provider.configFile.readText()).getString("client_id"))
    assertTrue((results.last() as Result.Success).value.username!!.endsWith("@client-2"))
  }

  @Test
  fun signInFailsWithoutNetworkOrClientIdAndSignOutWithoutAccountReportsFalse() {
    val results = mutableListOf<Result<AuthResult, out Throwable>>()
    // With no client id and no network, the failure is NotInitialized, so the client id is checked
    // before the network.
    provider.signIn(activity) { results.add(it) }
    assertSame(AuthError.NotInitialized, (results.single() as Result.Failure).error)
    assertFalse(provider.hasLoginHint())

    withClientId()
    assertTrue(provider.hasLoginHint())
    provider.signIn(activity) { results.add(it) }
    assertSame(AuthError.NoNetwork, (results[1] as Result.Failure).error)

    var signedOut: Boolean? = null
    // With no account, sign-out reports false and leaves the client in place.
    provider.signOut { signedOut = it }
    assertEquals(false, signedOut)
    assertNotNull(AzureAuthProvider.accountClient)
  }
}
