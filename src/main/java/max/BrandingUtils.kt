package max

import android.content.Context
import android.content.Intent
import com.cysadex.cp.unyc.R
import com.cysadex.login.frontend.TermsActivity

/** The service provider's branding, as the screens show it. */
class BrandingUtils(val context: Context) {
  val carrierName: String get() = context.getString(R.string.BRAND_SERVICE_PROVIDER_NAME)

  /** What the branding calls its meetings. */
  val meetingName: String get() = context.getString(R.string.BRAND_AMEET_NAME)

  /** Opens the carrier's EULA. */
  fun carrierTermsIntent(): Intent =
    Intent(context, TermsActivity::class.java).putExtra("ShowCarrierEula", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
