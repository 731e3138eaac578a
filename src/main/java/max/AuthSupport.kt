package max

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The outcome of a sign-in: the value, or the error that stopped it. */
sealed class Result<T, E> {
  data class Success<T, E>(val value: T) : Result<T, E>()
  data class Failure<T, E>(val error: E) : Result<T, E>()
}

/** A signed-in user's token. */
data class AuthResult(val accessToken: String, val username: String?)

/** Why a sign-in could not start. */
sealed class AuthError(message: String) : Exception(message) {
  object NotInitialized : AuthError("Sign-in is not initialized")
  object NoNetwork : AuthError("No network connection")
  object SignOutFailed : AuthError("The previous account could not be signed out")
}

/** The version of the sign-in library a provider uses. */
data class AuthVersion(val version: String)

/** Whether the device has a network that reaches the internet. */
class Connectivity(private val context: Context) {
  fun isOffline(): Boolean {
    val manager = context.getSystemService(ConnectivityManager::class.java)
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
    return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true
  }

  fun isConnected(): Boolean = !isOffline()

  fun isDisconnected(): Boolean = isOffline()
}

/** What a sign-in provider needs of the device. */
class AuthConfig(val connectivity: Connectivity)

/** The dispatchers that background work runs on, and the main one that views are touched on. */
class DispatcherProvider(val background: CoroutineDispatcher = Dispatchers.IO, val main: CoroutineDispatcher = Dispatchers.Main)

/** A way of signing the user in. */
abstract class BaseAuthProvider(
  @JvmField protected val settings: AppSettings,
  config: AuthConfig,
  @JvmField protected val dispatchers: DispatcherProvider,
  @JvmField protected val analytics: Analytics,
) {
  @JvmField
  protected val connectivity: Connectivity = config.connectivity

  abstract fun getAuthVersion(): AuthVersion

  abstract fun signIn(activity: android.app.Activity, callback: (Result<AuthResult, out Throwable>) -> Unit)

  abstract fun trySilentSignIn(callback: (Result<AuthResult, out Throwable>) -> Unit)

  abstract fun signOut(callback: ((Boolean) -> Unit)?)

  abstract fun hasLoginHint(): Boolean
}
