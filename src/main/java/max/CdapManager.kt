package max

import android.content.Context
import com.cysadex.pjsip.PJSUA
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

private val log = Logger(CdapManager::class.java)

/**
 * Fetches the service provider branding from CDAP.
 */
class CdapManager(
    private val preferences: CdapPreferences,
    private val callState: NativeCallMonitor,
    private val callManager: ServiceManagerHolder,
    scopeHolder: ScopeHolder
) : KoinComponent {

    private val scope = CoroutineScope(scopeHolder.dispatcher)

    /**
     * Get the service provider branding
     *
     * The branding is not fetched while the user is in a VoIP call, a native call or a meeting.
     *
     * @param context Android context passed on to the branding request.
     */
    suspend fun getServiceProviderBranding(context: Context, failureCallback: FailureCallback) {

        val prefs = preferences

        // Defaults to 0 when no update time is stored; here it only appears in the log message.
        val lastUpdateTime = prefs.getLong("com.cysadex.cp.unyc.LastCDAPUpdateTime", 0L)

        val component: Any = this
        val timeProvider: TimeProvider =
            (if (component is KoinScopeComponent) component.scope else getKoin().scopeRegistry.rootScope).get(TimeProvider::class, null, null)

        System.currentTimeMillis()

        val nativePrefReader = AppPreferences.INSTANCE

        val hasLoggedIn = nativePrefReader.getBoolean("com.cysadex.cp.unyc.HasLoggedIn", false)

        val enabled = FeatureFlag.CDAP_EULA.isEnabled()
        // Branding is only requested when the feature flag is on and the stored EULA revision is
        // 0, which is also the default when none is stored.
        if (enabled && prefs.getInt("com.cysadex.cp.unyc.EULARevision", 0) == 0) {
            // Check if we're on a VoIP call (native call is handled below)
            val pjsipActive = PJSUA.isCallActive()

            // Check if we're on a native call
            val nativeCall = !callState.isIdle()

            // Check if we're in a meeting
            val inMeeting = callManager.getMeetingSession()?.isActive() ?: false


            // The checks run in this order, and only the first reason that applies is logged; any
            // of them skips the request.
            if (pjsipActive) {
                log.log("Didn't get CDAP branding - user is in a VoIP call", 4)
            } else if (nativeCall) {
                log.log("Didn't get CDAP branding - user is in a native call", 4)
            } else if (inMeeting) {
                log.log("Didn't get CDAP branding - user is in the meeting", 4)
            } else {
                // Not on a call and not in a meeting - update the branding
                log.log("Get new branding from CDAP. Last branding at time ${lastUpdateTime}", 4)
                // The context and failure callback reach the requester through these parameters
                // when it is resolved.
                val brandingParams = BrandingParams(
                    context, failureCallback
                )
                val versionRequester: CdapVersionRequester =
                    (if (component is KoinScopeComponent) component.scope else getKoin().scopeRegistry.rootScope)
                        .get(CdapVersionRequester::class, null, brandingParams)
                versionRequester.run()
            }
        }
    }
}
