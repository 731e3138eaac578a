package max

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** A set of permissions asked for together: DEFAULT holds those the app needs, without the optional ones. */
enum class PermissionSet(val groups: List<PermissionGroup>) {
  DEFAULT(PermissionGroup.getAllGroups() - PermissionGroup.getOptionalGroups().toSet()),
}

/** Asks for the permissions of a set that are not granted yet, through a fragment's launcher. */
class PermissionsHelper(private val context: Context) {
  fun missing(set: PermissionSet): List<String> = set.groups.flatMap { it.permissions.toList() }
    .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }

  companion object {
    private val LOG = Logger(PermissionsHelper::class.java)

    @JvmStatic
    fun requestPermissions(helper: PermissionsHelper, fragment: Fragment, launcher: ActivityResultLauncher<Array<String>>, set: PermissionSet) {
      val missing = helper.missing(set)
      LOG.log("${fragment.javaClass.simpleName} asks for $missing", 4)
      if (missing.isNotEmpty()) launcher.launch(missing.toTypedArray())
    }
  }
}

/** Explains why the app needs its permissions; "Allow" asks for them, and the screen then says whether all were granted. */
class PermissionPromptFragment : Fragment() {
  @JvmField
  var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

  @JvmField
  var permissionsHelper: PermissionsHelper? = null

  private lateinit var status: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    permissionsHelper = PermissionsHelper(requireContext())
    permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
      status.setText(if (results.values.all { it }) R.string.permissions_granted else R.string.permissions_denied)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.permission_prompt, container, false)
    status = view.findViewById(R.id.permission_prompt_status)
    view.findViewById<View>(R.id.permission_prompt_allow).setOnClickListener(ViewClickDispatcher(this, 7))
    return view
  }
}
