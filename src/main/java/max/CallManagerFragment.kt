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
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

/** A screen as analytics names it. */
class PageInfo(@JvmField val name: String)

/**
 * The call manager screen: its tabs of call settings, reloaded by pulling the tab down or by the
 * menu's Refresh (CallManagerMenuCallback, which it adds to its activity's menu).
 */
class CallManagerFragment : Fragment(), KoinComponent {
    /** Where the screen's page events go. */
    class Tracking(@JvmField val tracker: Analytics)

    private lateinit var refreshState: SwipeRefreshLayout
    private lateinit var tabView: TextView

    /** The tab shown, an index into [TAB_NAMES]. */
    var currentTab = 0
        private set

    /** How many times each tab has been loaded. */
    val loads = IntArray(TAB_NAMES.size)

    fun getRefreshState() = refreshState

    fun getTabName() = TAB_NAMES[currentTab]

    fun getAnalytics() = get<Analytics>()

    fun getTracking() = Tracking(get())

    fun getPage() = PageInfo("Call Manager")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tabView = TextView(inflater.context)
        refreshState = SwipeRefreshLayout(inflater.context).apply {
            addView(tabView)
            setOnRefreshListener { loadTab(currentTab) }
        }
        return refreshState
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().addMenuProvider(CallManagerMenuCallback(this), viewLifecycleOwner)
        loadTab(currentTab)
    }

    /** Shows a tab with its settings loaded afresh; the refresh spinner stops when it is done. */
    fun loadTab(tab: Int) {
        currentTab = tab
        loads[tab]++
        tabView.text = TAB_NAMES[tab]
        refreshState.isRefreshing = false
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
