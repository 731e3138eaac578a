/*
 * Shows an end-user licence agreement in a web view during login and records whether the user
 * accepts or declines it. onCreate reads intent extras to choose the agreement source and whether
 * the accept/decline row is shown, stores the source in eulaSource, and loads that source's URL.
 * The accept, decline and login-failure paths all go through saveDecision, which writes the answer
 * under the source's own preference key and logs it to analytics. saveDecision needs onCreate to
 * have set eulaSource first.
 */
package com.cysadex.login.frontend

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import com.cysadex.common.frontend.MaxToolbar
import com.cysadex.cp.unyc.R
import max.Analytics
import max.AssetUrls
import max.BrandingUtils
import max.Logger
import max.BaseLoginActivity
import max.PreferenceStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** This login stage's name in the signup and branding code; the routing (PreLoginActivity) opens it as TermsAndPrivacyDocumentListActivity. */
typealias TermsActivity = TermsAndPrivacyDocumentListActivity

class TermsAndPrivacyDocumentListActivity : BaseLoginActivity(BaseLoginActivity.Stage.POST_CDAP) {

    /**
     * Being a KoinComponent lets the nested EulaSource entries, which have no activity instance,
     * resolve dependencies with get().
     */
    companion object : KoinComponent {
        private val LOG = Logger(TermsActivity::class.java)
    }

    /**
     * Null until onCreate assigns it, and saveDecision dereferences it with !!, so any decision
     * saved before onCreate throws.
     */
    private var eulaSource: EulaSource? = null

    /**
     * Missing extras leave this false, because Bundle.getBoolean returns false for an absent key.
     */
    private var launchedFromSettings: Boolean = false

    /**
     * Each source has its own preference key, so a decision on one agreement never marks the other
     * as decided.
     */
    enum class EulaSource {
        CARRIER {
            override fun getEulaUrl(brandingUtils: BrandingUtils): String? {
                return null
            }

            override fun getPreferenceKey(): String {
                return "com.cysadex.cp.unyc.PrefsCarrierEULA"
            }
        },
        APP {
            override fun getEulaUrl(brandingUtils: BrandingUtils): String? {
                val assetUrls = get<AssetUrls>()
                // The app agreement's address comes from the asset lookup under the key "terms".
                return assetUrls.getAssetUrl("terms")
            }

            override fun getPreferenceKey(): String {
                return "com.cysadex.cp.unyc.PrefsEULA"
            }
        };

        abstract fun getEulaUrl(brandingUtils: BrandingUtils): String?
        abstract fun getPreferenceKey(): String
    }

    /**
     * Both a cancelled and a failed login count as a rejection of the agreement before the login
     * is aborted.
     */
    override fun onLoginFailed(cancelled: Boolean) {
        LOG.debug("Login ${if (cancelled) "cancelled" else "failed"}")
        requireNotNull(brandingUtils)
        LOG.debug("Set EULA as rejected")
        saveDecision(false)
        abortLogin()
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Guards the !! on the next line, which would otherwise throw when the activity is started
        // without extras.
        if (intent != null && intent.extras != null) {
            launchedFromSettings = intent.extras!!.getBoolean("LaunchedFromSettings")
        }

        setContentView(R.layout.terms)

        val toolbar = findViewById<MaxToolbar>(R.id.termsToolbar)
        toolbar.setUp(this, R.string.incoming_outgoing_signup_toolbar_title, showUpButton = true)

        get<Analytics>().logEvent("EULA presented")

        val eulaWebView = findViewById<WebView>(R.id.eulaWebView)
        eulaWebView.webChromeClient = WebChromeClient()

        // Show the accept/decline buttons unless the caller asked for them to be hidden.
        val showButtons = intent.getBooleanExtra("ShowButtons", true)
        val decisionButtons = findViewById<LinearLayout>(R.id.acceptDeclineButtons)
        decisionButtons.visibility = if (showButtons) View.VISIBLE else View.GONE

        // Determine which EULA to display.
        val showCarrierEula = intent.getBooleanExtra("ShowCarrierEula", false)
        // Falls back to the app agreement when the extra is absent.
        val eulaSource = if (showCarrierEula) EulaSource.CARRIER else EulaSource.APP

        // Kept in the field so that later calls to saveDecision know which preference key to
        // write.
        this.eulaSource = eulaSource

        LOG.info("Show ${eulaSource.name} EULA")

        // Load the EULA into the web view.
        val webView = findViewById<WebView>(R.id.eulaWebView)
        // Allows the WebView to load file-based URLs.
        webView.getSettings().setAllowFileAccess(true)
        val eulaUrl = eulaSource.getEulaUrl(brandingUtils)!!
        webView.loadUrl(eulaUrl)
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
    }

    fun onAccept(view: View) {
        LOG.user("Accepted EULA")
        saveDecision(true)
        moveToNextStage()
        requireNotNull(brandingUtils)
    }

    fun onDecline(view: View) {
        LOG.user("Declined EULA")
        finish()
        saveDecision(false)
    }

    override fun onBackPressed() {
        LOG.user("Clicked 'Back'")
        if (launchedFromSettings) {
            requireNotNull(brandingUtils)
        }

        super.onBackPressed()
    }

    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return eulaSource
    }

    /**
     * Writes true for accept and false for decline or failed login, and reports these as
     * "Completed" or "Cancelled" respectively.
     */
    fun saveDecision(accepted: Boolean) {
        // Store the user's decision against the shown EULA and report it to analytics.
        val settings = get<PreferenceStore>()
        settings.putBoolean(eulaSource!!.getPreferenceKey(), accepted)

        val analytics = get<Analytics>()
        analytics.logEventWithProperty("EULA decided", "Action completed", if (accepted) "Completed" else "Cancelled")
    }
}
