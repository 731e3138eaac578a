package max

/** The call server the app registers with: set by the user, or provisioned for the account. */
class CallServerDetailsProvider(private val settings: AppSettings) {
  fun isConfigured(): Boolean = !settings.getString(CONFIGURED_HOST_KEY, null).isNullOrEmpty()

  fun isProvisioned(): Boolean = !settings.getString(PROVISIONED_HOST_KEY, null).isNullOrEmpty()

  companion object {
    const val CONFIGURED_HOST_KEY = "com.cysadex.cp.unyc.CallServerHost"
    const val PROVISIONED_HOST_KEY = "com.cysadex.cp.unyc.ProvisionedCallServerHost"
  }
}
