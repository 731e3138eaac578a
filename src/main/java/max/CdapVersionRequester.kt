/*
 * Polls a server for a branding revision, decides whether new branding must be downloaded, and
 * copies the downloaded branding files into preferences. run reads the stored revision and a
 * logged-in flag. It fetches and parses the server revision only when logged in, and loads
 * branding on a background dispatcher when needed. It then always calls writeBranding and reports
 * an exit code through onComplete. writeBranding reads cdap-branding.txt and per-language text
 * files from the files directory, queues values in a main editor and a second editor from
 * getPreferences(true), and clears stored key families that the new branding did not supply.
 */
package max

import android.content.Context
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import java.io.IOException
import java.util.HashSet

/**
 * The first five constructor values go to CdapRequester. The remaining ones are used here for the
 * carrier EULA check, reading branding files, failure reporting, analytics and legal-document
 * notices.
 */
class CdapVersionRequester(
    context: Context, config: RequesterConfig, callManager: CallManagerClient?,
    storage: CdapPreferences, val carrierEula: CarrierEulaManager, val fileReader: FileReader,
    val failureCallback: FailureCallback?, scopeHolder: ScopeHolder,
    val serviceContext: ServiceContext, val legalNotifier: LegalNotifier
) :
    CdapRequester(context, config, callManager, storage, scopeHolder), KoinComponent {

    /**
     * Only an "error" value of exactly "id not found" raises IdNotFoundException. Any other error
     * value falls through to reading "rev", and a missing or non-integer "rev" makes getInt throw
     * JSONException. For example, {"rev":7} returns 7.
     */
    @Throws(IdNotFoundException::class, JSONException::class)
    fun parseRevision(json: String): Int {
        val response = JSONObject(json)

        if (response.has("error") && "id not found" == response.getString(
                "error"
            )
        ) {
            throw IdNotFoundException("id not found")
        }

        return response.getInt("rev")
    }

    override fun b(): String = "poll"

    /**
     * Supplies the application-wide Koin container, so every get<...>() call in this class
     * resolves from GlobalContext.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Removes every stored key that starts with keyPrefix through its own editor and applies it
     * immediately, separate from any editor another method holds. An empty prefix matches, and
     * removes, every key.
     */
    fun clearPrefsWithPrefix(keyPrefix: String) {
        val editor = prefs.edit()

        for (key in prefs.keys()) {
            if (key.startsWith(keyPrefix)) {
                editor.remove(key)
            }
        }

        editor.apply()
    }

    /**
     * Trace with stored revision -1, logged in and server revision 3: no dialog is shown because
     * the stored revision is not above 0. Branding is still loaded because 3 > -1, and
     * writeBranding stores revision 3. Every path calls onComplete except the unknown-id case,
     * which returns before reaching it.
     */
    suspend fun run() {
        // -1 means no revision has been stored yet. Both dialog branches below need a stored
        // revision above 0.
        val currentRevision = prefs.getInt("com.cysadex.cp.unyc.BrandingRevision", -1)
        val hasLoggedIn = AppSettings.instance.getBoolean(
            "com.cysadex.cp.unyc.HasLoggedIn", false
        )
        var exitCode: Int
        // Stays 0 when not logged in, so writeBranding then stores revision 0 and branding is
        // always loaded.
        var serverRev = 0

        try {
            if (hasLoggedIn) {
                val json: String = withContext(coroutineDispatchers.background) {
                    fetchBranding(this@CdapVersionRequester)
                }

                try {
                    serverRev = parseRevision(json)
                } catch (exc: IdNotFoundException) {
                    // For an unknown id, the ServiceProviderID flag is stored as false, analytics
                    // records INVALID_SERVICE_PROVIDER_ID, and the optional failure callback runs.
                    prefs.putBoolean(
                        "com.cysadex.cp.unyc.ServiceProviderID",
                        false
                    )
                    CallStatus.update(serviceContext.analytics, BrandingResult.Failure(
                        ErrorCode.INVALID_SERVICE_PROVIDER_ID
                    ), false)
                    failureCallback?.onFailure()
                    // The failure is reported: no branding is loaded or written for an unknown id.
                    return
                }
            }

            // Example: stored 5 and server 7 takes this branch, which shows the dialog with true
            // and records success with true; branding is then loaded below. Stored 5 with server 5
            // or 4 takes the next branch with false, and loading is skipped.
            if (hasLoggedIn &&
                serverRev > currentRevision &&
                currentRevision > 0
            ) {
                log.log(
                    "Logged in and new CDAP info, server=" + serverRev
                            + ", client=" + currentRevision, 4
                )
                DialogManager.show(
                    get<DialogManager>(), "CDAP checking data",
                    "Data changed", true
                )
                CallStatus.update(serviceContext.analytics, BrandingResult.Success, true)
            } else if (hasLoggedIn && currentRevision > 0) {
                log.log(
                    "Logged in but no new info, server=" + serverRev
                            + ", client=" + currentRevision, 4
                )
                DialogManager.show(
                    get<DialogManager>(), "CDAP checking data",
                    "Data changed", false
                )
                CallStatus.update(serviceContext.analytics, BrandingResult.Success, false)
            }

            // When the HasLoggedIn flag is set and the server revision is not newer, no new
            // branding is fetched. Otherwise branding is loaded, including always when not logged
            // in. An IdNotFoundException has already ended the run.
            if (hasLoggedIn && serverRev <= currentRevision) {
                log.log(
                    "Revision has not increased since last CDAP branding so no" +
                            " need to get branding, server=" + serverRev + ", client=" + currentRevision,
                    4
                )
            } else {
                log.log(
                    "Retrieve new branding from CDAP server, server="
                            + serverRev + ", client=" + currentRevision, 4
                )

                // The loader is resolved with scope parameters built from context. loadBranding
                // runs on that loader's own background dispatcher.
                val brandingLoader = get<BrandingLoader> { CallStatus.scopeParams(context) }

                withContext(brandingLoader.coroutineDispatchers.background) {
                    loadBranding(brandingLoader)
                }
            }

            // The stored branding files are applied in both cases
            try {
                // Runs whether or not new branding was loaded, so it reads whatever branding files
                // are already on disk. An IOException here only sets exit code 7 and is not sent
                // to CallStatus. A JSONException raised inside writeBranding reaches the outer
                // catch instead.
                writeBranding(serverRev)
                get<BrandingStore>()
                // The update time is stored only after writeBranding returns without throwing.
                prefs.putLong(
                    "com.cysadex.cp.unyc.LastCDAPUpdateTime",
                    System.currentTimeMillis()
                )
                log.log("Successfully retrieved CDAP branding", 4)
                exitCode = 2
            } catch (exc: IOException) {
                log.log("Caught IOException trying to write CDAP files to disk", 5)
                exitCode = 7
            }
        } catch (exc: Exception) {
            // classify turns the exception into an exit code, and ExitCodes.ordinal selects the
            // analytics result. An ordinal outside 0 to 7 throws NoMatchingBranchException from
            // inside this catch, so onComplete is not reached.
            exitCode = classify(exc)
            CallStatus.update(
                serviceContext.analytics, when (ExitCodes.ordinal(exitCode)) {
                    0, 1 -> BrandingResult.Success
                    2 -> BrandingResult.Failure(ErrorCode.UNKNOWN_HOST)
                    3 -> BrandingResult.ServerUnreachable
                    4 -> BrandingResult.Failure(ErrorCode.JSON_PROBLEM)
                    5 -> BrandingResult.ServerError
                    6 -> BrandingResult.Failure(ErrorCode.DISK_WRITE_FAILED)
                    7 -> BrandingResult.UnknownFailure
                    else -> throw NoMatchingBranchException(2)
                }, false
            )
        }

        onComplete(exitCode, null)
    }

    /**
     * Requires "urls", "name" and "eularev" in cdap-branding.txt; getJSONObject and getInt throw
     * JSONException when they are missing. The revision is queued in the main editor, so it is
     * saved only by the final apply, together with the other queued values.
     */
    fun writeBranding(serverRev: Int) {
        val outputFilesPath = context.filesDir
        val json = fileReader.readFile("$outputFilesPath/cdap-branding.txt")
        val branding = JSONObject(json)
        val availableKeys = HashSet<String>()
        val editor = prefs.edit()
        // Receives only the meeting key and secret. Both editors are applied at the end of this
        // method.
        val secureEditor = prefs.getPreferences(true).edit()

        editor.putInt("com.cysadex.cp.unyc.BrandingRevision", serverRev)

        // URLs
        val urls = branding.getJSONObject("urls")
        if (urls != null) {
            // For each URL type, every key starting with its jsonPrefix counts as one language
            // variant of that URL.
            for (urlType in CdapUrlType.values()) {
                val keys = urls.keys()
                var foundDefault = false
                val prefix = urlType.jsonPrefix
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (key != null && key.startsWith(prefix)) {
                        // The text after the first '-' is used as the language code:
                        // "access-default" gives "default" and "access-en" gives "en". A key
                        // without '-' yields the whole key, because indexOf returns -1.
                        val languageCode = key.substring(key.indexOf('-', 0) + 1, key.length)
                        if ("$prefix-default" == key) {
                            foundDefault = true
                        }
                        val urlString = urls.getJSONObject(key).getString("url")
                        // toHttpUrl throws for text that is not a well-formed http or https URL.
                        // For the "access" prefix this aborts the whole write as a JSONException.
                        // For other types the variant is logged and skipped, so it is neither
                        // stored nor marked available.
                        try {
                            // Throws IllegalArgumentException if the URL is malformed
                            urlString.toHttpUrl()
                        } catch (e: IllegalArgumentException) {
                            val message = "Malformed $urlType URL retrieved from CDAP server - was $urlString"
                            if ("access" == prefix) {
                                throw JSONException(message)
                            } else {
                                log.error(
                                    "Invalid URL retrieved from CDAP",
                                    JSONException(message)
                                )

                                continue
                            }
                        }

                        // Clears this type's stored entries through a separate, immediately
                        // applied editor. The new value is only queued in the main editor, which
                        // is applied at the end, so repeating this for each variant removes only
                        // stored entries.
                        clearPrefsWithPrefix(urlType.prefsKey)
                        editor.putString("${urlType.prefsKey}.${languageCode}", urlString)
                        availableKeys.add(urlType.prefsKey)
                    }
                }

                // A missing "<prefix>-default" key is fatal for "access" and only logged for other
                // types. Variants already queued are still written.
                if (!foundDefault) {
                    val message = "Unable to find a default $urlType URL in branding.txt"
                    if ("access" == prefix) {
                        throw JSONException(message)
                    } else {
                        log.error("No default URL retrieved from CDAP", JSONException(message))
                    }
                }

            }
        }
        // Service Provider Name
        var foundDefault = false
        // Every name key, "default" included, is stored as SPName.<key>. A missing default is
        // logged but does not stop the write.
        val spNames = branding.getJSONObject("name")
        if (spNames != null) {
            val nameKeys = spNames.keys()
            while (nameKeys.hasNext()) {
                val key = nameKeys.next()
                if (key != null) {
                    if ("default" == key) {
                        foundDefault = true
                    }
                    editor.putString(
                        "com.cysadex.cp.unyc.SPName.$key", spNames.getString(key)
                    )
                    availableKeys.add("com.cysadex.cp.unyc.SPName")
                } else {
                    log.log(
                        "Failed to retrieve service provider name, skip over the iteration",
                        5
                    )
                }
            }
            if (!foundDefault) {
                log.error(
                    "No default service provider name on CDAP",
                    JSONException("Unable to find a default name in branding.txt")
                )
            }
        }
        // Options
        val options = branding.optJSONObject("options")
        // Missing option fields are stored as empty strings, or as false for dial-out, through the
        // opt getters.
        if (options != null) {
            log.log("Attempt to parse CDAP branding options...", 4)
            editor.putString(
                "com.cysadex.cp.unyc.AMeetOptions.VanityUrl",
                options.optString("accession-meeting-vanity-url")
            )
            editor.putString(
                "com.cysadex.cp.unyc.AMeetOptions.DialIn1",
                options.optString("accession-meeting-dial-in-info-1")
            )
            editor.putString(
                "com.cysadex.cp.unyc.AMeetOptions.DialIn2",
                options.optString("accession-meeting-dial-in-info-2")
            )
            // The meeting key and secret go to secureEditor rather than the main editor.
            secureEditor.putString(
                "com.cysadex.cp.unyc.AMeetOptions.Key",
                options.optString("accession-meeting-key")
            )
            secureEditor.putString(
                "com.cysadex.cp.unyc.AMeetOptions.Secret",
                options.optString("accession-meeting-secret")
            )
            editor.putBoolean(
                "com.cysadex.cp.unyc.AMeetOptions.DialOutEnabled",
                options.optBoolean("accession-meeting-support-meeting-dialout", false)
            )
            availableKeys.add("com.cysadex.cp.unyc.AMeetOptions")
        }
        // Switches.
        var voipAllowed = true
        // These defaults apply when "switches" is absent: VoIP and E.164 dialing are on, and the
        // other switches are off.
        var isImTlsDisabled = false
        var isUsingPasswordReset = false
        var canSendFollowUpEmail = false
        var isAutoAddImAddress = false
        var isDialAsE164 = true

        val switches = branding.optJSONObject("switches")
        val isBrandingHidden = branding.optBoolean("hidden")

        if (switches != null) {
            voipAllowed = switches.optBoolean("voipAllowed", true)
            // IM TLS counts as disabled only when the top-level "hidden" flag is also true. For
            // example, IMTLSDisabled true with "hidden" absent gives false.
            isImTlsDisabled = isBrandingHidden && switches.optBoolean("IMTLSDisabled")
            isUsingPasswordReset = switches.optBoolean("usingPasswordReset", false)
            canSendFollowUpEmail = switches.optBoolean("canSendFollowUpEmailForErrorReports", false)
            isAutoAddImAddress = switches.optBoolean("autoAddImAddress", false)
            isDialAsE164 = switches.optBoolean("dial-as-e164", true)
        }

        LogUtil.log("VoIP ", if (voipAllowed) "enabled" else "disabled", " in CDAP branding", log, 4)
        editor.putBoolean("com.cysadex.cp.unyc.VoipAllowed", voipAllowed)

        LogUtil.log("IM TLS ", if (isImTlsDisabled) "disabled" else "enabled", " in CDAP branding", log, 4)
        editor.putBoolean("com.cysadex.cp.unyc.IMTLSDisabled", isImTlsDisabled)

        LogUtil.log("Password reset ", if (isUsingPasswordReset) "enabled" else "disabled", " in CDAP branding", log, 4)
        editor.putBoolean("com.cysadex.cp.unyc.UsingPasswordReset", isUsingPasswordReset)

        LogUtil.log("Send followup email for error report ", if (canSendFollowUpEmail) "enabled" else "disabled", " in CDAP branding", log, 4)
        editor.putBoolean("com.cysadex.cp.unyc.CanSendFollowUpEmailForErrorReports", canSendFollowUpEmail)

        LogUtil.log("Auto add IM address ", if (isAutoAddImAddress) "enabled" else "disabled", " in CDAP branding", log, 4)
        editor.putBoolean("com.cysadex.cp.unyc.AutoAddImAddress" , isAutoAddImAddress)

        LogUtil.log("Dial as E.164 ", if (isDialAsE164) "enabled" else "disabled", " in CDAP branding", log, 4)
        editor.putBoolean("com.cysadex.cp.unyc.dialAsE164", isDialAsE164)

        // Error report email
        editor.putString(
            "com.cysadex.cp.unyc.ErrorReportEmail",
            branding.optString("errorReportEmail")
        )
        // EULA State
        val eulaRev = branding.getInt("eularev")

        // Written directly to prefs rather than queued in the editor.
        prefs.putInt("com.cysadex.cp.unyc.EULARevision", eulaRev)

        // The accepted revision is read before eulaStore.reload().
        val acceptedRev = carrierEula.getInt(
            "com.cysadex.cp.unyc.PrefsAcceptedCarrierEULA", 0
        )
        carrierEula.eulaStore.reload()
        // Phase 1 never resets acceptance and never forces a new acceptance.
        val shouldForceAccept: Boolean = when (carrierEula.currentPhase()) {
            1 -> {
                CarrierEulaManager.logger.log(
                    "Carrier EULA check - First application run, ONBOARDING flow.", 4
                )

                false
            }
            else -> {
                // An accepted revision below the server's resets EULA and terms acceptance. Phase 1
                // (first run) never does this.
                if (acceptedRev < eulaRev) {
                    CarrierEulaManager.logger.log("Received updated EULA from CDAP", 5)

                    // Captured before the reset and before updatePhase moves to phase 3, so it
                    // reflects the phase before the update. Example: accepted 2, server 3, phase 3
                    // resets acceptance and returns true.
                    val isLoggedIn = carrierEula.currentPhase() == 3
                    carrierEula.setEulaAccepted(false, 0)
                    carrierEula.setTermsAccepted(2)
                    updatePhase(carrierEula.state.phase, 3)
                    (carrierEula.get<DialogManager>())
                        .showMessage("CDAP EULA changed")

                    isLoggedIn
                } else {
                    false
                }
            }
        }

        // The legal-document event is posted only when a newer EULA arrived while the phase was 3
        // and OrientationRepository is active.
        if (OrientationRepository.isActive() && shouldForceAccept) {
            legalNotifier.post(LegalDocumentEvent.LEGAL_DOCUMENT_UPDATED)
        }
        // Unavailable Text
        val filesDir = outputFilesPath.list() ?: arrayOf<String>()
        // list() returning null is treated as an empty directory.
        for (fileName in filesDir) {
            if (fileName.startsWith("cdap-unavailable-")) {
                // 17 is the length of "cdap-unavailable-", so "cdap-unavailable-fr.txt" gives
                // "fr": the text between the prefix and the first dot.
                val langName = fileName.substring(17, fileName.indexOf('.', 0))
                val unavailableText = fileReader.readFile("$outputFilesPath/$fileName")
                editor.putString(
                    "com.cysadex.cp.unyc.UnavailableText.$langName", unavailableText
                )
            }
            // Emergency Text
            if (fileName.startsWith("cdap-emergencylocation-")) {
                // 23 is the length of "cdap-emergencylocation-", so
                // "cdap-emergencylocation-de.txt" gives "de".
                val langName = fileName.substring(23, fileName.indexOf('.', 0))
                val emergencyText = fileReader.readFile("$outputFilesPath/$fileName")
                editor.putString(
                    "com.cysadex.cp.unyc.EmergencyLocInstructionsText.$langName", emergencyText
                )
            }
        }
        // Remove all unavailable keys.
        for (key in brandingKeys) {
            // UnavailableText and EmergencyLocInstructionsText are never added to availableKeys
            // here, so their stored entries are cleared on every write. The values queued above
            // are then written by the final apply.
            if (!availableKeys.contains(key)) {
                clearPrefsWithPrefix(key)
            }
        }

        // Applied after every clearPrefsWithPrefix call in this method has already run.
        editor.apply()
        secureEditor.apply()
    }

    companion object {

        /**
         * Shared by run and writeBranding. Level 4 is used for progress messages and level 5 for
         * problems.
         */
        val log = Logger(
            CdapVersionRequester::class.java
        )

        /**
         * Key prefixes of branding values. Any prefix not marked available during a writeBranding
         * call has all its stored keys removed.
         */
        val brandingKeys = arrayOf(
            "com.cysadex.cp.unyc.AccessUrl",
            "com.cysadex.cp.unyc.CreateAccountUrl",
            "com.cysadex.cp.unyc.ForgottenDetailsUrl",
            "com.cysadex.cp.unyc.SPName",
            "com.cysadex.cp.unyc.StatusUrl",
            "com.cysadex.cp.unyc.UnavailableText",
            "com.cysadex.cp.unyc.UpgradeUrl",
            "com.cysadex.cp.unyc.ProvisioningUrl",
            "com.cysadex.cp.unyc.AMeetOptions",
            "com.cysadex.cp.unyc.EmergencyLocInstructionsText"
        )
    }
}
