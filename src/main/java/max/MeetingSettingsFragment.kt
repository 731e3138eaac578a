/*
 * Builds the system ringtone picker intent and the meeting settings screen that uses it. The
 * fragment inflates its layout and sends ringtone-row clicks to ViewClickDispatcher with code 27.
 * A picker result comes back through onActivityResult, where one with request code 36 is saved
 * under the meetings ringtone key in AppSettings.
 */
package max

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Makes the system's ringtone picker intents. */
class RingtonePicker(private val context: Context) {
  /** Picks a sound of [type] (RingtoneManager's TYPE_*), [existing] checked, [default] offered as the default, under [titleId]. */
  fun createIntent(existing: Uri?, type: Int, default: Uri, showSilent: Boolean, titleId: Int): Intent =
    Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
      .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existing)
      .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type)
      .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, default)
      .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
      .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, showSilent)
      .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, context.getString(titleId))
}

class MeetingSettingsViewModel(@JvmField val ringtonePicker: RingtonePicker, @JvmField val preferences: AppSettings)

/** The meeting settings: the ringtone row picks the sound of meeting invitations, which is saved. */
class MeetingSettingsFragment : Fragment(), KoinComponent {
  /**
   * Builds a new view model on every call. The picker is bound to the fragment's context, and
   * requireContext throws when the fragment is not attached, so call this only while attached.
   */
  fun getViewModel() = MeetingSettingsViewModel(RingtonePicker(requireContext()), get())

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.meeting_settings, container, false)
    view.findViewById<View>(R.id.meeting_settings_ringtone).setOnClickListener(ViewClickDispatcher(this, 27))
    return view
  }

  @Deprecated("Fragment results")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A result is used only with request code 36, RESULT_OK and non-null data. A cancelled picker
    // therefore leaves the saved ringtone unchanged.
    if (requestCode != 36 || resultCode != Activity.RESULT_OK || data == null) return
    // The picker returns a null URI when Silent is chosen. That null is passed on to putString
    // rather than skipped.
    val picked = data.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
    get<AppSettings>().putString(AppSettings.MEETINGS_RINGTONE_KEY, picked?.toString())
  }

  companion object {
    @JvmField
    val LOG = Logger(MeetingSettingsFragment::class.java)
  }
}
