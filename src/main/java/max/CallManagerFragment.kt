package max

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cysadex.callmanager.frontend.EasyCallManagerForwardNoAnswerView
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

/** A screen as analytics names it. */
class PageInfo(@JvmField val name: String)

/**
 * The call manager screen: its tabs of call settings, loaded from the call manager and reloaded by pulling
 * the tab down or by the menu's Refresh (CallManagerMenuCallback, which it adds to its activity's menu).
 * Its forward-on-no-answer row asks for the number to forward to.
 */
open class CallManagerFragment : Fragment(), KoinComponent, ForwardNoAnswerClickListener.Host {
    /** Where the screen's page events go. */
    class Tracking(@JvmField val tracker: Analytics)

    private lateinit var refreshState: SwipeRefreshLayout
    private lateinit var tabView: TextView
    private lateinit var forwardNoAnswer: EasyCallManagerForwardNoAnswerView

    /** The tab shown, an index into [TAB_NAMES]. */
    var currentTab = 0
        private set

    fun getRefreshState() = refreshState

    fun getTabName() = TAB_NAMES[currentTab]

    fun getAnalytics() = get<Analytics>()

    fun getTracking() = Tracking(get())

    fun getPage() = PageInfo("Call Manager")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.call_manager_screen, container, false)
        tabView = view.findViewById(R.id.call_manager_tab)
        forwardNoAnswer = view.findViewById(R.id.call_manager_forward_no_answer)
        refreshState = view.findViewById<SwipeRefreshLayout>(R.id.call_manager_refresh_layout).apply {
            setOnRefreshListener { loadTab(currentTab) }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().addMenuProvider(CallManagerMenuCallback(this), viewLifecycleOwner)
        loadTab(currentTab)
    }

    /** Shows a tab with its call manager settings loaded afresh; the refresh spinner stops when it is done. */
    fun loadTab(tab: Int) {
        currentTab = tab
        val settings = get<CallManagerClient>().load()
        tabView.text = TAB_NAMES[tab]
        forwardNoAnswer.setChecked(!settings[CallManagerClient.FORWARDING_NUMBER].isNullOrEmpty())
        refreshState.isRefreshing = false
    }

    /** Asks for the number to forward unanswered calls to; OK sends it to the call manager. */
    override fun onForwardNoAnswerClicked(row: EasyCallManagerForwardNoAnswerView) {
        CallForwardFragment().show(childFragmentManager, null)
    }

    companion object {
        private val LOG = Logger(CallManagerFragment::class.java)
        val TAB_NAMES = listOf("Basic", "Easy")

        fun log(message: String) = LOG.userAction(message)
    }
}

/** Whether the device is online; when it is not, a toast says so after the given preamble. */
object ConnectivityChecker {
    @JvmStatic
    fun checkConnected(duration: Int, preamble: Int): Boolean {
        val context = GlobalContext.get().get<Context>()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val connected = connectivity.activeNetworkInfo?.isConnected == true
        if (!connected) {
            Toast.makeText(context, context.getString(R.string.error_toast_no_network, context.getString(preamble)), duration).show()
        }
        return connected
    }
}
