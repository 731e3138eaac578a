/*
 * Sign-up screen that shows intro and note texts, two checkbox rows and terms buttons. Accepting
 * stores three agreement flags in settings, records an analytics event and starts the base class
 * login. If that login then fails or is cancelled, the flags are reset unless a logged-in
 * preference is already set. The checkbox states are carried across configuration changes:
 * onRetainCustomNonConfigurationInstance saves them and onCreate reapplies them.
 * onRestoreInstanceState stops the restored view state from overwriting them.
 */
package com.cysadex.login.frontend

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cysadex.common.frontend.MaxToolbar
import com.cysadex.common.frontend.TextAndCheckboxView
import com.cysadex.cp.unyc.R
import max.Analytics
import max.AppPreferences
import max.BaseLoginActivity
import max.Logger
import max.SignupCheckListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class IncomingOutgoingSignupActivity : BaseLoginActivity(BaseLoginActivity.Stage.POST_CDAP) {

    companion object : KoinComponent {

        val LOG = Logger(IncomingOutgoingSignupActivity::class.java)

    }

    /**
     * Snapshot of both checkbox states that survives a configuration change. It is produced by
     * onRetainCustomNonConfigurationInstance and consumed in onCreate.
     */
    data class IncomingOutgoingConfig(val incomingChecked: Boolean, val outgoingChecked: Boolean)

    override fun onLoginFailed(cancelled: Boolean) {
        LOG.debug("Login ${if (cancelled) "cancelled" else "failed"}")
        /**
         * HasLoggedIn is read from AppPreferences, while the flags are written through settings().
         * When it is true, the screen closes instead of resetting the agreements.
         */
        if (AppPreferences.getBoolean("com.cysadex.cp.unyc.HasLoggedIn", false)) {
            LOG.debug("Successfully logged in - finishing")
            finish()
        } else {
            // Login didn't complete, so the user has to accept the terms again
            settings().setBoolean("com.cysadex.cp.unyc.PrefsEULA", false)
            settings().setBoolean("com.cysadex.cp.unyc.PrefsCarrierEULA", false)
            settings().setBoolean("com.cysadex.cp.unyc.Signup", false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.incoming_outgoing_signup)

        val toolbar: MaxToolbar = findViewById(R.id.toolbar)
        toolbar.setUp(this, R.string.incoming_outgoing_signup_toolbar_title)
        val brandNameLong = getString(R.string.BRAND_NAME_LONG)
        // Used only for the carrier terms button label, and that button is hidden further down.
        val carrierName = brandingUtils.carrierName
        val introText =
            getString(R.string.signup_activity_intro, brandNameLong)
        val introView = findViewById<TextView>(R.id.incomingOutgoingIntro)
        introView.text = introText
        val noteText =
            getString(R.string.signup_activity_note, brandNameLong)
        val noteView = findViewById<TextView>(R.id.incomingOutgoingNote)
        noteView.text = noteText
        (lastCustomNonConfigurationInstance as IncomingOutgoingConfig?)?.let {
            val incomingView = findViewById<TextAndCheckboxView>(R.id.incomingView)
            incomingView.setChecked(it.incomingChecked)
            val outgoingView = findViewById<TextAndCheckboxView>(R.id.outgoingView)
            outgoingView.setChecked(it.outgoingChecked)
        }
        // A single listener instance handles clicks on both checkbox rows.
        val signupCheckListener = SignupCheckListener(this)
        val incomingTermsView: TextAndCheckboxView = findViewById(R.id.incomingView)
        incomingTermsView.setOnClickListener(signupCheckListener)
        val outgoingTermsView: TextAndCheckboxView = findViewById(R.id.outgoingView)
        outgoingTermsView.setOnClickListener(signupCheckListener)
        val appName = getString(R.string.BRAND_NAME)
        val appTermsButton: Button = findViewById(R.id.showAppTermsView)
        appTermsButton.text =
            getString(R.string.signup_activity_view_terms, appName)
        appTermsButton.visibility = View.VISIBLE
        val carrierTermsButton: Button = findViewById(R.id.showCarrierTermsView)
        carrierTermsButton.text =
            getString(R.string.signup_activity_view_terms, carrierName)
        // In this flow the carrier terms button and its divider are hidden, and only the app terms
        // button is shown.
        carrierTermsButton.visibility = View.GONE
        val carrierDivider: View = findViewById(R.id.showCarrierTermsDivider)
        carrierDivider.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        // resumedOnBack comes from the base class. Only resumes flagged that way are passed to
        // handleResumeOnBack.
        if (resumedOnBack) {
            LOG.debug("onResume on back")
            handleResumeOnBack()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Keep the checkbox states from before the saved view state is restored.
        val incomingChecked = findViewById<TextAndCheckboxView>(R.id.incomingView).isChecked
        val outgoingChecked = findViewById<TextAndCheckboxView>(R.id.outgoingView).isChecked
        // The super call restores the saved view hierarchy, which can overwrite the checked states
        // already set from the retained config. Reapplying the captured values afterwards keeps
        // them.
        super.onRestoreInstanceState(savedInstanceState)
        findViewById<TextAndCheckboxView>(R.id.incomingView).setChecked(incomingChecked)
        findViewById<TextAndCheckboxView>(R.id.outgoingView).setChecked(outgoingChecked)
    }

    override fun onRetainCustomNonConfigurationInstance(): Any {
        return IncomingOutgoingConfig(
            findViewById<TextAndCheckboxView>(R.id.incomingView).isChecked,
            findViewById<TextAndCheckboxView>(R.id.outgoingView).isChecked
        )
    }

    /**
     * The unused View parameter gives the signature Android needs for a layout onClick handler,
     * and the same holds for the two terms methods.
     */
    fun onAccept(view: View) {
        LOG.userAction("Clicked 'Accept' to signup to terms")
        settings().setBoolean("com.cysadex.cp.unyc.PrefsEULA", true)
        settings().setBoolean("com.cysadex.cp.unyc.PrefsCarrierEULA", true)
        settings().setBoolean("com.cysadex.cp.unyc.Signup", true)
        val component: KoinComponent = this
        // Analytics comes from this component's own Koin scope when it has one. Otherwise it comes
        // from the root scope.
        val analytics: Analytics =
            (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope).get(Analytics::class, null, null)
        analytics.trackEvent("EULA decided", "Action completed", "Completed")
        // If this login does not complete, onLoginFailed clears the three flags set above.
        startLogin()
    }

    fun onViewAppTerms(view: View) {
        LOG.userAction("Selected view application terms")
        // Opens TermsActivity with the ShowButtons and ShowCarrierEula extras both set to false.
        val intent = Intent(brandingUtils.context, TermsActivity::class.java)
        intent.putExtra("ShowButtons", false)
        intent.putExtra("ShowCarrierEula", false)
        startActivity(intent)
    }

    fun onViewCarrierTerms(view: View) {
        LOG.userAction("Selected view carrier terms")
        // The carrier terms intent is built by brandingUtils rather than here.
        startActivity(brandingUtils.carrierTermsIntent())
    }

}
