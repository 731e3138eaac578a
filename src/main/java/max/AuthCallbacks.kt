/*
 * Turns MSAL's callbacks into the app's Result-based callbacks for AzureAuthProvider. An
 * interactive sign-in stores the account on the provider before it reports success. A cancelled
 * sign-in becomes a Failure carrying a CancellationException, so callers only ever get Success or
 * Failure. A silent sign-in reports the same way but leaves the provider untouched. Creating the
 * client stores it in AzureAuthProvider's shared accountClient and reports true; if creation
 * fails, the error is logged and false is reported.
 */
package max

import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import java.util.concurrent.CancellationException

/**
 * Keeps only the access token and the account's username from MSAL's result.
 */
private fun IAuthenticationResult.toAuthResult() = AuthResult(accessToken, account.username)

/** Takes an interactive sign-in's outcome: the account is kept on the provider. */
class SignInCallback(
  private val provider: AzureAuthProvider,
  private val callback: (Result<AuthResult, out Throwable>) -> Unit,
) : AuthenticationCallback {
  override fun onSuccess(result: IAuthenticationResult) {
    AzureAuthProvider.log.log("Sign in successful", 4)
    // The account is stored before the callback runs, so the callback already finds it on the
    // provider.
    provider.account = result.account
    callback(Result.Success(result.toAuthResult()))
  }

  override fun onError(exception: MsalException) {
    AzureAuthProvider.log.error("Sign in failed", exception)
    callback(Result.Failure(exception))
  }

  override fun onCancel() {
    AzureAuthProvider.log.log("Sign in cancelled", 4)
    // To tell a cancel from an error, callers must check for CancellationException.
    callback(Result.Failure(CancellationException("Sign in cancelled")))
  }
}

/** Takes a silent sign-in's outcome. */
class AcquireCallback(private val callback: (Result<AuthResult, out Throwable>) -> Unit) : SilentAuthenticationCallback {
  override fun onSuccess(result: IAuthenticationResult) = callback(Result.Success(result.toAuthResult()))

  override fun onError(exception: MsalException) {
    AzureAuthProvider.log.error("Silent sign in failed", exception)
    callback(Result.Failure(exception))
  }
}

/** Keeps the client MSAL created, shared by every provider, and reports whether there is one. */
class ClientCreatedListener(
  private val provider: AzureAuthProvider,
  private val callback: (Boolean) -> Unit,
) : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
  override fun onCreated(application: ISingleAccountPublicClientApplication) {
    AzureAuthProvider.log.log("Client created for ${provider.configFile.name}", 4)
    AzureAuthProvider.accountClient = application
    callback(true)
  }

  override fun onError(exception: MsalException) {
    AzureAuthProvider.log.error("Client not created", exception)
    callback(false)
  }
}
